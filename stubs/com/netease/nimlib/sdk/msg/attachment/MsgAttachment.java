/*
 * Plain stand-in for the NetEase IM SDK: the attachment of a non-text message, as JSON.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
