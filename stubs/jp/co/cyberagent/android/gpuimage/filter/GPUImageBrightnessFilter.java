// Stand-in for GPUImage's brightness (jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter):
// adds brightness (-1..1, 0 = no change) to each colour channel.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int pixel(int p) {
        return argb(a(p), r(p) / 255f + brightness, g(p) / 255f + brightness, b(p) / 255f + brightness);
    }
}
