// Stand-in for GPUImage's Sobel threshold (jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter):
// Sobel edge detection where a magnitude >= threshold gives white, else black.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSobelThresholdFilter extends GPUImageSobelEdgeDetectionFilter {
    private final float threshold;

    public GPUImageSobelThresholdFilter(float threshold) {
        this.threshold = threshold;
    }

    @Override
    protected int edge(int alpha, float magnitude) {
        float v = magnitude >= threshold ? 1f : 0f;
        return argb(alpha, v, v, v);
    }
}
