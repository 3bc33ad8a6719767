// Stand-in for GPUImage's filter base (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter):
// a CPU operation over a bitmap's ARGB pixels; this base leaves them unchanged. Subclasses change
// one pixel at a time (pixel) or the whole array (filter); alpha is kept unless said otherwise.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** This filter applied to src, as a new ARGB_8888 bitmap. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        px = filter(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Filters the w x h pixels (row-major), in place or into a new array that it returns. */
    protected int[] filter(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) px[i] = pixel(px[i]);
        return px;
    }

    protected int pixel(int p) {
        return p;
    }

    static int a(int p) {
        return p >>> 24;
    }

    static int r(int p) {
        return (p >> 16) & 255;
    }

    static int g(int p) {
        return (p >> 8) & 255;
    }

    static int b(int p) {
        return p & 255;
    }

    /** Rec. 709 luminance in 0..1. */
    static float lum(int p) {
        return (0.2125f * r(p) + 0.7154f * g(p) + 0.0721f * b(p)) / 255f;
    }

    /** A pixel from alpha 0..255 and colour channels in 0..1, clamped. */
    static int argb(int a, float r, float g, float b) {
        return a << 24 | c(r) << 16 | c(g) << 8 | c(b);
    }

    private static int c(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
