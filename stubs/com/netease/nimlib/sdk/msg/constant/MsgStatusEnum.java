/*
 * Plain stand-in for the NetEase IM SDK: the state of a sent message (0 sending, 1 sent,
 * 2 failed: the values the chat screen shows).
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * The SDK also has draft, read and unread states.
 */
public enum MsgStatusEnum {
    sending(0),
    success(1),
    fail(2);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
