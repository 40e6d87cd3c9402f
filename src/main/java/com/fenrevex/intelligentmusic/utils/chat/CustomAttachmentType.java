/*
 * Declares the custom message type code MyOrderCustomMsg with the value 8.
 */
package com.fenrevex.intelligentmusic.utils.chat;

/**
 * 自定义消息类型
 */
public interface CustomAttachmentType {
    int MyOrderCustomMsg=8;
}
