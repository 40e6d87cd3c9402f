/*
 * Plain stand-in for the NetEase IM SDK: a system notification with JSON content, as the app
 * server sends them.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private String content;
    private long time;

    public CustomNotification(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
