/*
 * Receives the notch information once the window's insets are known.
 */
package com.ly.image.utils.notch.core;

public interface OnNotchCallBack {

    void onNotchPropertyCallback(NotchProperty notchProperty);
}
