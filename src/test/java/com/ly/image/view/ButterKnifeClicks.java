package com.ly.image.view;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * ButterKnife's click listeners ignore clicks until a main-looper post re-enables them; Robolectric drops posts still
 * queued when a test ends, which would leave clicks off for the later tests in the sandbox. Call enable() in @Before.
 */
public class ButterKnifeClicks {

    public static void enable() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
