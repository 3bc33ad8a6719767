/*
 * Thin wrapper that turns any object into a JSON string with fastjson.
 */
package com.ly.image.utils;

import com.alibaba.fastjson.JSON;

public class JsonHelper {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
