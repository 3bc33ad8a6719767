/*
 * Singleton created eagerly that holds activity references in insertion order; duplicates are
 * allowed, and remove drops the first match.
 */
package com.ly.image.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面（ImageApplication 登记），AppExit() 关闭全部
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void AppExit() {
        // Looping over a copy means entries removed while the loop runs cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing right away empties the list before the finished activities are actually
        // destroyed.
        activities.clear();
    }
}
