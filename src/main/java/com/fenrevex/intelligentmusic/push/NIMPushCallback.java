/*
 * Logs the outcome of a push SDK request: success and failure codes are logged at error level
 * under the "pushTest" tag, and exceptions print their stack trace.
 */
package com.fenrevex.intelligentmusic.push;

import android.util.Log;

import com.netease.nimlib.sdk.RequestCallback;

public class NIMPushCallback implements RequestCallback {
    @Override
    public void onSuccess(Object o) {
        Log.e("pushTest", "NIMPushCallback -------- onSuccess");
    }

    @Override
    public void onFailed(int i) {
        Log.e("pushTest", "NIMPushCallback----------" + i);
    }

    @Override
    public void onException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
