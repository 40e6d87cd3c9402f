/*
 * Plain stand-in for the NetEase IM SDK: the future of a login request.
 */
package com.netease.nimlib.sdk;

/**
 * It declares no abort(), unlike the SDK's AbortableFuture.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}
