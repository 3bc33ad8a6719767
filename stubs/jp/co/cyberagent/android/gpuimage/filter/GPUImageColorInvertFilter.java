// Stand-in for GPUImage's colour invert (jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter):
// each colour channel c becomes 255 - c.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    @Override
    protected int pixel(int p) {
        return p ^ 0x00ffffff;
    }
}
