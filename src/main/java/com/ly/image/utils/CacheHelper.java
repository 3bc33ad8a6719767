/*
 * Static helpers over the "cache" SharedPreferences file, read through SPUtils with the library's
 * defaults when a key is absent. Each token's time is stored under a key built from that token.
 */
package com.ly.image.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 本地缓存：顶部高度，登录 token 和它的保存时间
 */
public class CacheHelper {

    private static SPUtils sp() {
        return SPUtils.getInstance("cache");
    }

    public static void saveTopHeight(int h) {
        sp().put("h", h);
    }

    public static int getTopHeight() {
        // Returns -1 when no height has been saved.
        return sp().getInt("h");
    }

    public static void saveToken(String token) {
        sp().put("token", token);
    }

    // 没有 token 时为 ""
    public static String getToken() {
        return sp().getString("token");
    }

    public static void saveTokenTime(String token, long time) {
        sp().put("tokenTime_" + token, time);
    }

    // 没有保存过时为 -1
    public static long getTokenTime(String token) {
        return sp().getLong("tokenTime_" + token);
    }
}
