package com.ly.image.view.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.image.R;

/**
 * Binds cropImageView and sends back and right-text clicks to onViewClicked. Debouncing drops
 * repeat clicks that arrive before the first one is handled.
 */
public class ImagePaletteActivity_ViewBinding implements Unbinder {
  private ImagePaletteActivity target;

  private View view7f080088;

  private View view7f08008a;

  @UiThread
  public ImagePaletteActivity_ViewBinding(ImagePaletteActivity target) {
    // Looks views up in the whole window, so these ids must be unique within the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePaletteActivity_ViewBinding(final ImagePaletteActivity target, View source) {
    this.target = target;

    View view;
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onViewClicked'");
    view7f080088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_righttxt, "method 'onViewClicked'");
    view7f08008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePaletteActivity target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;

    view7f080088.setOnClickListener(null);
    view7f080088 = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
  }
}
