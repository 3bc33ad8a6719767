/*
 * Stores the crop box's four edge coordinates inside the enum constants themselves, so all code
 * shares one box; width is RIGHT minus LEFT and height is BOTTOM minus TOP.
 */
package com.ly.image.windows.cropwindows.edge;

/**
 * 裁剪框的四条边，各自保存在屏幕上的坐标
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
