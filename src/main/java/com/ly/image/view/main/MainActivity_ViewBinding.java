/*
 * Connects MainActivity's news list field and sends clicks on the three home entries to
 * onViewClicked, which switches on the view id. The clicked views are kept so unbind can detach
 * their listeners.
 */
package com.ly.image.view.main;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.image.R;

/**
 * Binds the news list and sends the three entries' clicks to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can remove this listener; the same goes for the two fields below.
   */
  private View xiangaoView;

  private View laozhaopianView;

  private View gengxinView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no news_list or it is not a ListView.
    target.newsList = Utils.findRequiredViewAsType(source, R.id.news_list, "field 'newsList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.main_xiangao, "method 'onViewClicked'");
    xiangaoView = view;
    // DebouncingOnClickListener ignores further clicks posted in the same frame, so a quick double
    // tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_laozhaopian, "method 'onViewClicked'");
    laozhaopianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_gengxin, "method 'onViewClicked'");
    gengxinView = view;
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
    MainActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsList = null;

    // Removing the listeners means the views no longer hold a reference back to the activity.
    xiangaoView.setOnClickListener(null);
    xiangaoView = null;
    laozhaopianView.setOnClickListener(null);
    laozhaopianView = null;
    gengxinView.setOnClickListener(null);
    gengxinView = null;
  }
}
