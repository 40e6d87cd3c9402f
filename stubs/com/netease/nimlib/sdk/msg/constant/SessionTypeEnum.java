/*
 * Plain stand-in for the NetEase IM SDK: the kind of chat (one to one).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    /**
     * The SDK also has Team, for group chats.
     */
    P2P
}
