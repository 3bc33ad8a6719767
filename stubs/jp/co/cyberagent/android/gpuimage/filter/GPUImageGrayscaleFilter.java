// Stand-in for GPUImage's grey scale (jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter):
// each pixel becomes its luminance.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    protected int pixel(int p) {
        float v = lum(p);
        return argb(a(p), v, v, v);
    }
}
