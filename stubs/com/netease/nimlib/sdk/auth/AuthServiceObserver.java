/*
 * Plain stand-in for the NetEase IM SDK: tells registered observers of the online status.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    final Observers<StatusCode> status = new Observers<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        status.register(observer, register);
    }
}
