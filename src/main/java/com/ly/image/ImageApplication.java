/*
 * Application entry that initializes the utilcode library and keeps ActivityManager in step with
 * the activity lifecycle. Each activity created in the process is registered when it is created
 * and dropped when it is destroyed, which lets AppExit() finish every page that is still open.
 */
package com.ly.image;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.ly.image.utils.ActivityManager;

public class ImageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 库的清单不会合并，utilcode 在这里初始化
        Utils.init(this);
        // 每个页面都记入 ActivityManager，AppExit() 时全部关闭
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Adding at creation means the list holds every activity that has not yet been
                // destroyed.
                ActivityManager.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy keeps the list from holding on to pages that are already
                // gone.
                ActivityManager.getInstance().remove(activity);
            }
        });
    }
}
