// Stand-in for OpenCV's Android bitmap helpers (org.opencv.android.Utils): ARGB_8888 bitmap <->
// CV_8UC4 Mat in RGBA byte order (exact for opaque pixels).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Repacks ARGB_8888 pixels to and from four-channel RGBA Mats; matToBitmap, unlike OpenCV, never
 * checks the Mat's size or channel count.
 */
public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            b[4 * i] = (byte) (p >> 16);
            b[4 * i + 1] = (byte) (p >> 8);
            b[4 * i + 2] = (byte) p;
            b[4 * i + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, b);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        byte[] b = new byte[w * h * 4];
        mat.get(0, 0, b);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = (b[4 * i + 3] & 255) << 24 | (b[4 * i] & 255) << 16 | (b[4 * i + 1] & 255) << 8 | (b[4 * i + 2] & 255);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
