// Stand-in for GPUImage's saturation (jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter):
// mixes each pixel between its grey (0) and itself (1); above 1 saturates further.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int pixel(int p) {
        float y = lum(p);
        return argb(a(p), y + saturation * (r(p) / 255f - y), y + saturation * (g(p) / 255f - y),
                y + saturation * (b(p) / 255f - y));
    }
}
