/*
 * Attaches thirteen views of ImageFilterActivity to its fields: one image, five SeekBars, two
 * Switches and five LinearLayouts. It routes clicks from eight views to the single onViewClicked
 * method through debouncing listeners: the two switches plus bt_back, bt_clear, bt_righttxt,
 * banhua, keshi and bt_zhenghe. Each view that gets a listener is kept in its own field so that
 * unbind() can remove that listener later. unbind() then clears every bound field and drops the
 * target, and calling it a second time throws instead of acting twice.
 */
package com.ly.image.view.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.image.R;

public class ImageFilterActivity_ViewBinding implements Unbinder {
  /**
   * After unbind() this is null, which is how a repeated unbind() is detected.
   */
  private ImageFilterActivity target;

  /**
   * This field and the seven that follow each keep a view that received a click listener, for
   * removal in unbind().
   */
  private View view7f0802e7;

  private View view7f0802e8;

  private View view7f080088;

  private View view7f080089;

  private View view7f08008a;

  private View view7f080075;

  private View view7f0801a2;

  private View view7f08008b;

  @UiThread
  public ImageFilterActivity_ViewBinding(ImageFilterActivity target) {
    // Lookups start from the window's decor view, so every id must exist in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageFilterActivity_ViewBinding(final ImageFilterActivity target, View source) {
    this.target = target;

    View view;
    // The field resultIv is bound to the layout id cropImageView; the name and the id differ, so
    // renaming either side must keep this pairing.
    target.resultIv = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'resultIv'", ImageView.class);
    // The SeekBars are only bound here; no change listener is set on them in this class.
    target.ruihua = Utils.findRequiredViewAsType(source, R.id.ruihua, "field 'ruihua'", SeekBar.class);
    target.liangdu = Utils.findRequiredViewAsType(source, R.id.liangdu, "field 'liangdu'", SeekBar.class);
    target.houdu = Utils.findRequiredViewAsType(source, R.id.houdu, "field 'houdu'", SeekBar.class);
    target.nongjiandu = Utils.findRequiredViewAsType(source, R.id.nongjiandu, "field 'nongjiandu'", SeekBar.class);
    // Switch changes reach the activity only through this click listener; a setChecked call from
    // code does not trigger onViewClicked.
    view = Utils.findRequiredView(source, R.id.sw, "field 'sw' and method 'onViewClicked'");
    target.sw = Utils.castView(view, R.id.sw, "field 'sw'", Switch.class);
    view7f0802e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw2, "field 'sw2' and method 'onViewClicked'");
    target.sw2 = Utils.castView(view, R.id.sw2, "field 'sw2'", Switch.class);
    view7f0802e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five layouts and banhuaValue are bound as fields only, with no listeners.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", LinearLayout.class);
    target.rlLayout = Utils.findRequiredViewAsType(source, R.id.rlLayout, "field 'rlLayout'", LinearLayout.class);
    target.hnSeekBar = Utils.findRequiredViewAsType(source, R.id.hnSeekBar, "field 'hnSeekBar'", LinearLayout.class);
    target.hnLayout = Utils.findRequiredViewAsType(source, R.id.hnLayout, "field 'hnLayout'", LinearLayout.class);
    target.banhuaLayout = Utils.findRequiredViewAsType(source, R.id.banhuaLayout, "field 'banhuaLayout'", LinearLayout.class);
    target.banhuaValue = Utils.findRequiredViewAsType(source, R.id.banhuaValue, "field 'banhuaValue'", SeekBar.class);
    // All eight listeners call the same onViewClicked, so the activity tells the buttons apart by
    // view id.
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onViewClicked'");
    view7f080088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clear, "method 'onViewClicked'");
    view7f080089 = view;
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
    view = Utils.findRequiredView(source, R.id.banhua, "method 'onViewClicked'");
    view7f080075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keshi, "method 'onViewClicked'");
    view7f0801a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_zhenghe, "method 'onViewClicked'");
    view7f08008b = view;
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
    ImageFilterActivity target = this.target;
    // Throws if the bindings were already cleared, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so code that runs after unbind() sees no
    // views.
    target.resultIv = null;
    target.ruihua = null;
    target.liangdu = null;
    target.houdu = null;
    target.nongjiandu = null;
    target.sw = null;
    target.sw2 = null;
    target.rlSeekBar = null;
    target.rlLayout = null;
    target.hnSeekBar = null;
    target.hnLayout = null;
    target.banhuaLayout = null;
    target.banhuaValue = null;

    // Each listener is removed before its field is cleared, so no view keeps the activity
    // reachable through these inner classes.
    view7f0802e7.setOnClickListener(null);
    view7f0802e7 = null;
    view7f0802e8.setOnClickListener(null);
    view7f0802e8 = null;
    view7f080088.setOnClickListener(null);
    view7f080088 = null;
    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
    view7f080075.setOnClickListener(null);
    view7f080075 = null;
    view7f0801a2.setOnClickListener(null);
    view7f0801a2 = null;
    view7f08008b.setOnClickListener(null);
    view7f08008b = null;
  }
}
