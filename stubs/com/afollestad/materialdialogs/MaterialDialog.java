// Stand-in for Material Dialogs (com.afollestad.materialdialogs.MaterialDialog), built on
// android.app.AlertDialog: title, content, positive/negative buttons that call their callbacks with
// (dialog, action) and then close the dialog, a custom view, or a horizontal progress bar.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

public class MaterialDialog extends AlertDialog {
    private ProgressBar progressBar;

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    protected MaterialDialog(Builder b) {
        super(b.context);
        if (b.title != null) setTitle(b.title);
        if (b.content != null) setMessage(b.content);
        setCancelable(b.cancelable);
        button(BUTTON_POSITIVE, b.positiveText, b.onPositive, DialogAction.POSITIVE);
        button(BUTTON_NEGATIVE, b.negativeText, b.onNegative, DialogAction.NEGATIVE);
        View view = b.customView;
        // An indeterminate bar is drawn horizontal in this stub too. Material Dialogs shows
        // progress(true, ...) as a circular spinner unless a horizontal indeterminate style is
        // requested.
        if (view == null && b.progressMax >= 0) {
            progressBar = new ProgressBar(b.context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(b.progressMax);
            view = progressBar;
        }
        if (view != null && b.wrapInScrollView) {
            ScrollView scroll = new ScrollView(b.context);
            scroll.addView(view);
            view = scroll;
        }
        if (view != null) setView(view);
    }

    private void button(int which, CharSequence text, final SingleButtonCallback callback, final DialogAction action) {
        if (text == null) return;
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
            }
        });
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private boolean cancelable = true, indeterminate, wrapInScrollView;
        private SingleButtonCallback onPositive, onNegative;
        private int progressMax = -1;
        private View customView;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** A horizontal progress bar from 0 to max; showMinMax (a "0/max" label) is not drawn. */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
