// Small working replacement of the RxEasyHttp library's DownloadProgressCallBack for this app:
// receives, on the main thread, the start, the progress, the saved file's path or the failure of an
// EasyHttp download.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * RxEasyHttp's version extends its CallBack, which adds onSuccess and onCompleted; this one stands
 * alone.
 */
public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    /**
     * bytesRead of totalSize are written; done is true once, for the last call, just before
     * onComplete. totalSize is never 0 here.
     */
    public abstract void update(long bytesRead, long totalSize, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
