/*
 * Plain stand-in for the NetEase IM SDK: makes the messages that the logged-in account sends.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    /**
     * Every builder here drops sessionType, unlike the SDK, whose messages keep their session
     * type.
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        // Here displayName is ignored, unlike the SDK, which keeps it on the image attachment.
        return create(sessionId, MsgTypeEnum.image, "", new FileAttachment(file, -1), System.currentTimeMillis());
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return create(sessionId, MsgTypeEnum.audio, "", new FileAttachment(file, duration), System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return create(sessionId, MsgTypeEnum.custom, "", attachment, System.currentTimeMillis());
    }

    /** A message that is never sent: only an anchor (session and time) for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, null, "", null, time);
    }

    private static IMMessage create(String sessionId, MsgTypeEnum type, String content, MsgAttachment attachment, long time) {
        String from = NIMClient.getService(AuthService.class).getCurrentAccount();
        return new IMMessage(sessionId, from, type, content, attachment, time);
    }
}
