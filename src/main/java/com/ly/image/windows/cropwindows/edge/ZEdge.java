/*
 * Holds one numbered crop box as four edge coordinates, all final and set once by the constructor.
 */
package com.ly.image.windows.cropwindows.edge;

/**
 * 一个裁剪框：编号和四条边的坐标
 */
public class ZEdge {
    public final int id;
    public final float left, top, right, bottom;

    public ZEdge(int id, float left, float top, float right, float bottom) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
