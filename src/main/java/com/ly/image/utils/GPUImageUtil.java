/*
 * Turns a numeric effect code and a progress value into a GPUImage filter for the caller to apply.
 * Each matching call builds a new filter and also stores it in one static field that all callers
 * share.
 */
package com.ly.image.utils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter;

public class GPUImageUtil {

    /**
     * Holds the last filter built. An unmatched type returns it unchanged, or null if no case has
     * matched yet.
     */
    private static GPUImageFilter filter;

    public static GPUImageFilter getFilter(int type, float progress) {
        switch (type) {
            case 11://饱和度
                // Progress is scaled by a tenth here and for the Sobel threshold, so progress 5
                // gives 0.5f. Sharpen and brightness take progress as is.
                filter = new GPUImageSaturationFilter(progress * 0.1f);
                break;
            case 12://锐化
                filter = new GPUImageSharpenFilter(progress);
                break;
            case 4://反色
                filter = new GPUImageColorInvertFilter();
                break;
            case 5://灰度
                filter = new GPUImageGrayscaleFilter();
                break;
            case 6://亮度
                filter = new GPUImageBrightnessFilter(progress);
                break;
            case 14://边缘检测
                filter = new GPUImageSobelThresholdFilter(progress * 0.1f);
                break;
        }
        return filter;
    }
}
