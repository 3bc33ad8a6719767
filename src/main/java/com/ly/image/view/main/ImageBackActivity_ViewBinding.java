/*
 * tab1 and tab2 are each looked up once, stored in their fields and given a click listener, while
 * bt_righttxt and bt_back only get listeners. The four listener views are kept in fields so that
 * unbind() can detach them and the activity's fields can be cleared.
 */
package com.ly.image.view.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.image.R;

/**
 * Binds both tabs and the preview image. Clicks on the back button, the tabs and the right-text
 * button go to onViewClicked.
 */
public class ImageBackActivity_ViewBinding implements Unbinder {
  private ImageBackActivity target;

  private View view7f0802e9;

  private View view7f0802ea;

  private View view7f08008a;

  private View view7f080088;

  @UiThread
  public ImageBackActivity_ViewBinding(ImageBackActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageBackActivity_ViewBinding(final ImageBackActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; castView fails with an exception if the
    // view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", RadioButton.class);
    view7f0802e9 = view;
    // The debouncing wrapper drops a rapid repeat click, so a double tap does not run the tab's
    // filter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", RadioButton.class);
    view7f0802ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The image is bound as a field only and gets no listener.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_righttxt, "method 'onViewClicked'");
    view7f08008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onViewClicked'");
    view7f080088 = view;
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
    ImageBackActivity target = this.target;
    // Clearing target first marks the binding as released, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab1 = null;
    target.tab2 = null;
    target.cropImageView = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // inner classes.
    view7f0802e9.setOnClickListener(null);
    view7f0802e9 = null;
    view7f0802ea.setOnClickListener(null);
    view7f0802ea = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
    view7f080088.setOnClickListener(null);
    view7f080088 = null;
  }
}
