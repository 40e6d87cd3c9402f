/*
 * Plain stand-in for the NetEase IM SDK: a request whose answer goes to the callback set on it.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
