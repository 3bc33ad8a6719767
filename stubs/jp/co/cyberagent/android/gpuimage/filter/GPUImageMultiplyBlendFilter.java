// Stand-in for GPUImage's multiply blend (jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter):
// each channel (alpha too) of the image times the same channel of the second bitmap (setBitmap),
// scaled to the image's size if it differs.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageMultiplyBlendFilter extends GPUImageFilter {
    private Bitmap overlay;

    public void setBitmap(Bitmap bitmap) {
        overlay = bitmap;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        Bitmap o = overlay.getWidth() == w && overlay.getHeight() == h ? overlay
                : Bitmap.createScaledBitmap(overlay, w, h, true);
        int[] op = new int[w * h];
        o.getPixels(op, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], q = op[i];
            px[i] = (a(p) * a(q) / 255) << 24 | (r(p) * r(q) / 255) << 16 | (g(p) * g(q) / 255) << 8 | b(p) * b(q) / 255;
        }
        return px;
    }
}
