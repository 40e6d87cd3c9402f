/*
 * Plain stand-in for the NetEase IM SDK: the online status that a login leads to.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    LOGINED,
    /** The account or token was refused; the SDK will not log in again by itself. */
    PWD_ERROR;

    /**
     * The SDK's enum has more states, and some of them also answer true.
     */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
