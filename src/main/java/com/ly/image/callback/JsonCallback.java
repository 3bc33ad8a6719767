/*
 * Base OkGo callback for requests whose reply is used as raw text. OkGo calls onStart, then
 * convertResponse to read the whole body, then onSuccess or onError, and finally onFinish. The
 * optional loading dialog opened in onStart is closed in onFinish on either outcome.
 */
package com.ly.image.callback;

import com.ly.image.view.BaseActivity;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * 返回原始文本的回调：body 交给 success，网络失败交给 error
 */
public abstract class JsonCallback extends AbsCallback<String> {

    private BaseActivity activity;
    private boolean showLoading;

    public JsonCallback(BaseActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    public abstract int success(String body);

    public abstract void error(String error);

    @Override
    public void onStart() {
        if (showLoading) activity.showLoading();
    }

    @Override
    public String convertResponse(Response response) throws Throwable {
        return response.body().string();
    }

    @Override
    public void onSuccess(String body) {
        success(body);
    }

    @Override
    public void onError(Throwable e) {
        // The Throwable is dropped, so callers only see this fixed message.
        error("网络异常，请稍后重试");
    }

    @Override
    public void onFinish() {
        if (showLoading) activity.dismissLoading();
    }
}
