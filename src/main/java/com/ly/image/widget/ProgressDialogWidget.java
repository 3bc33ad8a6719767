/*
 * Progress dialog that, with either constructor, cannot be dismissed by touching outside it; the
 * second constructor also sets the message.
 */
package com.ly.image.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度框
 */
public class ProgressDialogWidget extends ProgressDialog {

    public ProgressDialogWidget(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialogWidget(Context context, String message) {
        this(context);
        setMessage(message);
    }
}
