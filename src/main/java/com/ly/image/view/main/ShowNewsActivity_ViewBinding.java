/*
 * Connects ShowNewsActivity's back button, right text, title and WebView fields, and sends back
 * button clicks to its onViewClicked, which takes no arguments. The back view is kept in
 * view7f080088 so unbind can detach its listener.
 */
package com.ly.image.view.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ly.image.R;

/**
 * Binds the title bar and the news WebView; the back button also goes to onViewClicked.
 */
public class ShowNewsActivity_ViewBinding implements Unbinder {
  private ShowNewsActivity target;

  private View view7f080088;

  @UiThread
  public ShowNewsActivity_ViewBinding(ShowNewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowNewsActivity_ViewBinding(final ShowNewsActivity target, View source) {
    this.target = target;

    View view;
    // bt_back is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'btBack' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView.
    target.btBack = Utils.castView(view, R.id.bt_back, "field 'btBack'", ImageView.class);
    view7f080088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each of these throws if its view is missing or has another type; none of them gets a
    // listener.
    target.btRighttxt = Utils.findRequiredViewAsType(source, R.id.bt_righttxt, "field 'btRighttxt'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.shownewsWeb = Utils.findRequiredViewAsType(source, R.id.shownews_web, "field 'shownewsWeb'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowNewsActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btBack = null;
    target.btRighttxt = null;
    target.tvTitle = null;
    target.shownewsWeb = null;

    // Clearing the listener drops the view's reference back to the activity.
    view7f080088.setOnClickListener(null);
    view7f080088 = null;
  }
}
