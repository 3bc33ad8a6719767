/*
 * Plain holder filled by NotchTools; its fields stay false and 0 when insets are unavailable.
 */
package com.ly.image.utils.notch.core;

/**
 * 刘海信息：有无刘海，刘海高度，内容顶部要让出的高度
 */
public class NotchProperty {

    private boolean notch;
    private int notchHeight;
    /**
     * Taken from the top system window inset, so it is set on devices without a notch too.
     */
    private int marginTop;

    public boolean isNotch() {
        return notch;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
