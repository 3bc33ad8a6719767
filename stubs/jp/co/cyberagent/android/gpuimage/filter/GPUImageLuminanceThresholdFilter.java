// Stand-in for GPUImage's luminance threshold (jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter):
// luminance >= threshold gives white, else black (default threshold 0.5).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    private float threshold = 0.5f;

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected int pixel(int p) {
        float v = lum(p) >= threshold ? 1f : 0f;
        return argb(a(p), v, v, v);
    }
}
