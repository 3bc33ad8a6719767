// Stand-in for OkGo's callback base (com.lzy.okgo.callback.AbsCallback): the hooks a request runs,
// convertResponse on OkHttp's worker thread, all others on the main thread.
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> {
    public void onStart() {}                                              // main thread, before the call
    public abstract T convertResponse(okhttp3.Response response) throws Throwable; // worker thread
    public abstract void onSuccess(T body);                               // main thread
    public abstract void onError(Throwable error);                        // main thread: network failure or convertResponse threw
    public void onFinish() {}                                             // main thread, after onSuccess/onError
}
