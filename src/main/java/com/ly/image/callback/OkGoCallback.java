/*
 * Base OkGo callback for replies shaped {code, msg, data}. convertResponse parses the body once,
 * stores code and msg in fields, and returns data only for code 200. onSuccess then reads those
 * fields to choose between success and error, and any network failure becomes one fixed message.
 */
package com.ly.image.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ly.image.view.BaseActivity;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * 服务器返回 {code, msg, data}：code 为 200 时 data 按 TypeReference 解析后交给 success，否则 msg 交给 error
 */
public abstract class OkGoCallback<T> extends AbsCallback<T> {

    private BaseActivity activity;
    private boolean showLoading;
    private TypeReference<T> type;
    /**
     * Set by convertResponse and read by onSuccess, so an instance must serve one request at a
     * time.
     */
    private int code;
    private String msg;

    public OkGoCallback(BaseActivity activity, boolean showLoading, TypeReference<T> type) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.type = type;
    }

    public abstract void success(T data, String msg);

    public abstract void error(String msg);

    @Override
    public void onStart() {
        if (showLoading) activity.showLoading();
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        JSONObject result = JSON.parseObject(response.body().string());
        code = result.getIntValue("code");
        msg = result.getString("msg");
        // For example, {"code":200,"msg":"ok","data":{...}} gives data parsed as T, while
        // {"code":401,"msg":"expired"} gives null and then error("expired"). A missing code reads
        // as 0, which also goes to error.
        return code == 200 ? result.getObject("data", type.getType()) : null;
    }

    @Override
    public void onSuccess(T body) {
        if (code == 200) {
            success(body, msg);
        } else {
            error(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        error("网络异常，请稍后重试");
    }

    @Override
    public void onFinish() {
        if (showLoading) activity.dismissLoading();
    }
}
