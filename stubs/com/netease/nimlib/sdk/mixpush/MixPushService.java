/*
 * Plain stand-in for the NetEase IM SDK's third-party push service: there is no push here, so
 * switching it on or off only succeeds.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;

public class MixPushService {
    public InvocationFuture<Void> enable(boolean enable) {
        return LocalFuture.success(null);
    }
}
