/*
 * Singleton that makes an activity's window draw behind a transparent status bar and, on Android P
 * and later, into the display cutout. After setting the flags it posts a task to the decor view.
 * That task reads the window insets and reports them through OnNotchCallBack on the UI thread,
 * once per call.
 */
package com.ly.image.utils.notch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ly.image.utils.notch.core.NotchProperty;
import com.ly.image.utils.notch.core.OnNotchCallBack;

/**
 * 页面铺到状态栏下面（刘海区域也用上），窗口有了 insets 后回调刘海高度
 */
public class NotchTools {

    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // SHORT_EDGES lets the window extend into a cutout on the short edges, which is where
            // a top notch sits in portrait.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        // insets 在页面挂到窗口后才有
        decorView.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty();
                WindowInsets insets = decorView.getRootWindowInsets();
                // Without insets the property keeps its defaults: no notch, height 0 and margin 0.
                if (insets != null) {
                    property.setMarginTop(insets.getSystemWindowInsetTop());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null && cutout.getSafeInsetTop() > 0) {
                            property.setNotch(true);
                            property.setNotchHeight(cutout.getSafeInsetTop());
                        }
                    }
                }
                callBack.onNotchPropertyCallback(property);
            }
        });
    }
}
