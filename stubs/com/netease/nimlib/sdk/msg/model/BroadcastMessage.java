/*
 * Plain stand-in for the NetEase IM SDK: a message the app server broadcasts to every user.
 */
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {
    private String content;
    private long time;

    public BroadcastMessage(String content, long time) {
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
