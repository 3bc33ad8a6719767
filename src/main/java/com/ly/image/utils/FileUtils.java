/*
 * Holds a static bitmap used to pass an image between pages, and loads a bitmap from a file path.
 */
package com.ly.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileUtils {

    // 页面之间传递的图片
    public static Bitmap bitmap;

    // 获取bitmap
    public static Bitmap getLocalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, the stream stays null and decodeStream returns null.
        return BitmapFactory.decodeStream(fis);
    }
}
