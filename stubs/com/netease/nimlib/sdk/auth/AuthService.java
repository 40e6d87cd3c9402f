/*
 * Plain stand-in for the NetEase IM SDK's login service: there is no IM server here, so any
 * account with a token is let in; a blank account or token is refused with code 302. The online
 * status observers hear the outcome, and the notices that wait for the account are handed over.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {
    private static final int CODE_REFUSED = 302;

    private volatile String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        boolean accepted = !TextUtils.isEmpty(info.account) && !TextUtils.isEmpty(info.token);
        account = accepted ? info.account : null;
        NIMClient.getService(AuthServiceObserver.class).status.post(accepted ? StatusCode.LOGINED : StatusCode.PWD_ERROR);
        NIMClient.getService(MsgService.class).deliverWaiting();
        return accepted ? LocalFuture.success(info) : LocalFuture.<LoginInfo>failure(CODE_REFUSED);
    }

    /** The logged-in account, or null. */
    public String getCurrentAccount() {
        return account;
    }
}
