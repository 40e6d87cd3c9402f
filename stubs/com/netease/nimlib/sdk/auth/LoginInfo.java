/*
 * Plain stand-in for the NetEase IM SDK: an IM account and its token.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    final String account;
    final String token;

    /**
     * appKey is ignored here, unlike the SDK's LoginInfo, which keeps it for the login.
     */
    public LoginInfo(String account, String token, String appKey) {
        this.account = account;
        this.token = token;
    }
}
