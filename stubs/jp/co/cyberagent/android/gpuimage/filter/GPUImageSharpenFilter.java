// Stand-in for GPUImage's sharpen (jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter):
// each colour channel becomes (1 + 4s) * centre - s * (left + right + up + down), edges clamped;
// sharpness s = 0 leaves the image unchanged.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        if (sharpness == 0f) return px;
        int[] out = new int[px.length];
        float s = sharpness;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int l = px[y * w + Math.max(x - 1, 0)], rt = px[y * w + Math.min(x + 1, w - 1)];
                int u = px[Math.max(y - 1, 0) * w + x], d = px[Math.min(y + 1, h - 1) * w + x];
                out[y * w + x] = argb(a(c),
                        ((1 + 4 * s) * r(c) - s * (r(l) + r(rt) + r(u) + r(d))) / 255f,
                        ((1 + 4 * s) * g(c) - s * (g(l) + g(rt) + g(u) + g(d))) / 255f,
                        ((1 + 4 * s) * b(c) - s * (b(l) + b(rt) + b(u) + b(d))) / 255f);
            }
        }
        return out;
    }
}
