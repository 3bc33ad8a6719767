// Stand-in for OpenCV's Android base loader callback (org.opencv.android.BaseLoaderCallback): a
// status other than SUCCESS is logged and, when the context is an activity, finishes it.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) return;
        Log.e("OpenCVLoader", "OpenCV native library not loaded, status " + status);
        if (mAppContext instanceof Activity) ((Activity) mAppContext).finish();
    }
}
