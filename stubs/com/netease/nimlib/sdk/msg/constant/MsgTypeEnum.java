/*
 * Plain stand-in for the NetEase IM SDK: the kind of message.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * The SDK has more kinds, such as video, location and file.
 */
public enum MsgTypeEnum {
    text(0),
    image(1),
    audio(2),
    custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
