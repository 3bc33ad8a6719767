// Stand-in for GPUImage's filter group (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup):
// its filters applied in the order added, each to the previous one's result.
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    protected int[] filter(int[] px, int w, int h) {
        for (GPUImageFilter f : filters) px = f.filter(px, w, h);
        return px;
    }
}
