// Stand-in for the common part of OkGo's requests (com.lzy.okgo.request): url, tag and string
// parameters, executed asynchronously on OkHttp with the callback run on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request without its tag. */
    protected abstract Request.Builder build();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(build().tag(tag).build());
        } catch (RuntimeException e) { // a malformed url or a null parameter
            deliver(main, null, callback, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, c, callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    deliver(main, c, callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    deliver(main, c, callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler main, final Call call, final AbsCallback<T> callback, final T body, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (error == null) callback.onSuccess(body);
                else callback.onError(error);
                callback.onFinish();
            }
        });
    }
}
