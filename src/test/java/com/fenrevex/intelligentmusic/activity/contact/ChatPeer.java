package com.fenrevex.intelligentmusic.activity.contact;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The other side of a chat: what another user's phone sends, handed to the IM stand-in for delivery. */
public final class ChatPeer {
    private ChatPeer() {
    }

    /** The IM account of an app user, as the app derives it. */
    public static String account(String userId) {
        return MD5Util.getMD5String(userId).toLowerCase();
    }

    /** A text from the given user to the signed-in one, carrying the sender's details as the app puts them. */
    public static IMMessage sendText(String userId, String nickName, String text) {
        IMMessage message = new IMMessage(SharedPrefsHelper.getValue("YUNXINID", ""), account(userId),
                MsgTypeEnum.text, text, null, System.currentTimeMillis());
        Map<String, Object> sender = new HashMap<>();
        sender.put("userId", userId);
        sender.put("nickName", nickName);
        sender.put("icon", "");
        message.setRemoteExtension(sender);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        AppRun.idleFor(10);
        return message;
    }

    /** The messages of the signed-in user's conversation with that user, oldest first. */
    public static List<IMMessage> history(String userId) {
        final List<IMMessage> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account(userId),
                SessionTypeEnum.P2P, Long.MAX_VALUE), null, 100, true).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                out.addAll(messages);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        AppRun.idleFor(10);
        return out;
    }
}
