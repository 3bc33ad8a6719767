// Stand-in for GPUImage's Sobel edge detection (jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter):
// the Sobel gradient magnitude of the luminance (3x3, edges clamped) as grey: edges light on black.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSobelEdgeDetectionFilter extends GPUImageFilter {

    @Override
    protected int[] filter(int[] px, int w, int h) {
        float[] l = new float[px.length];
        for (int i = 0; i < px.length; i++) l[i] = lum(px[i]);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(y - 1, 0) * w, y1 = y * w, y2 = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(x - 1, 0), x2 = Math.min(x + 1, w - 1);
                float gx = l[y0 + x2] + 2 * l[y1 + x2] + l[y2 + x2] - l[y0 + x0] - 2 * l[y1 + x0] - l[y2 + x0];
                float gy = l[y2 + x0] + 2 * l[y2 + x] + l[y2 + x2] - l[y0 + x0] - 2 * l[y0 + x] - l[y0 + x2];
                out[y1 + x] = edge(a(px[y1 + x]), (float) Math.sqrt(gx * gx + gy * gy));
            }
        }
        return out;
    }

    /** The output pixel for a gradient magnitude. */
    protected int edge(int alpha, float magnitude) {
        return argb(alpha, magnitude, magnitude, magnitude);
    }
}
