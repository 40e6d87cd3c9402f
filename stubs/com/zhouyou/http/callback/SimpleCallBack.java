// Small working replacement of the RxEasyHttp library's SimpleCallBack for this app: receives, on
// the main thread, the response body parsed as T (the type argument of the subclass) or the failure.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * RxEasyHttp's SimpleCallBack also offers onStart and onCompleted; this one does not.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
