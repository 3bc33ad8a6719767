// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader) over the desktop build
// (org.openpnp:opencv): loads its bundled native library once per class loader and says whether
// it did. There is no manager app here, so initAsync reports the result of the same load.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    private static Boolean loaded;

    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e("OpenCVLoader", "cannot load OpenCV", t);
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return true;
    }
}
