/*
 * Plain stand-in for the NetEase IM SDK: an observer that a service tells of events.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
