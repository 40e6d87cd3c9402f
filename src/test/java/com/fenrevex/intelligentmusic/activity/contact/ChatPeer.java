/*
 * Plays the other user in chat tests. IM texts are sent through the IM SDK's message service for
 * delivery, and a conversation's history is read back through the same service. Comments reach the
 * server through its HTTP API after an SMS-code sign-in. IM accounts are derived from user ids the
 * way the app derives them, so the app's own conversations match. Each IM call idles the main
 * looper briefly so the SDK's delivery and callbacks run before the helper returns.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import com.alibaba.fastjson.JSON;
import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The other side of a chat: what another user's phone sends, handed to the IM stand-in for
 * delivery, or to the backend stand-in over its HTTP API.
 */
public final class ChatPeer {
    private ChatPeer() {
    }

    /** The IM account of an app user, as the app derives it. */
    public static String account(String userId) {
        // The lower-case MD5 hex of the user id, so the same id always maps to the same IM
        // account.
        return MD5Util.getMD5String(userId).toLowerCase();
    }

    /** A text from the given user to the signed-in one, carrying the sender's details as the app puts them. */
    public static IMMessage sendText(String userId, String nickName, String text) {
        // The message is built from the signed-in user's stored YUNXINID and the peer's derived
        // account.
        IMMessage message = new IMMessage(SharedPrefsHelper.getValue("YUNXINID", ""), account(userId),
                MsgTypeEnum.text, text, null, System.currentTimeMillis());
        // The remote extension carries the sender's id, nick name and an empty icon, which is what
        // the app reads to label the sender.
        Map<String, Object> sender = new HashMap<>();
        sender.put("userId", userId);
        sender.put("nickName", nickName);
        sender.put("icon", "");
        message.setRemoteExtension(sender);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // Idling 10 ms lets delivery of the queued message run before the message is returned to
        // the test.
        AppRun.idleFor(10);
        return message;
    }

    /** The messages of the signed-in user's conversation with that user, oldest first. */
    public static List<IMMessage> history(String userId) {
        final List<IMMessage> out = new ArrayList<>();
        // An empty anchor message with time Long.MAX_VALUE starts the query after every stored
        // message. At most 100 messages are returned.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account(userId),
                SessionTypeEnum.P2P, Long.MAX_VALUE), null, 100, true).setCallback(new com.netease.nimlib.sdk.RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                // The list is filled only when the callback runs during the idle below. A failure
                // or exception leaves it empty with no error raised.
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

    /** Comments on a work from the phone of the seed user with this +86 number, signing in by SMS code first. */
    public static void comment(String phone, String opusId, String content) throws IOException {
        String number = "countryCode=86&cellphone=" + phone;
        // An SMS is requested first so the server holds a code for this +86 number, which the
        // login below reads back from the server.
        post("api/sendSms", null, number);
        String login = post("api/account/login", null, number + "&authCode=" + AppRun.server.smsCode("86", phone));
        // The token sits at data.token in the login answer. A failed login with no data object
        // throws a NullPointerException here.
        String token = JSON.parseObject(login).getJSONObject("data").getString("token");
        // Only the content is URL-encoded, so the opus id and phone must already be plain
        // form-safe text.
        String answer = post("api/opus/comment/add", token, "opusId=" + opusId + "&content=" + URLEncoder.encode(content, "UTF-8"));
        // Any answer code other than 200 fails the test with the full answer text.
        if (JSON.parseObject(answer).getIntValue("code") != 200) {
            throw new AssertionError(answer);
        }
    }

    /** A form post to the backend stand-in, as the given token's user; the answer's text. */
    private static String post(String api, String token, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server.baseUrl() + api).openConnection();
        c.setDoOutput(true);
        if (token != null) {
            // The token is sent as a request header only when one is given. The sign-in requests
            // pass null.
            c.setRequestProperty("token", token);
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // With the \A delimiter, Scanner returns the whole body as one token. An empty body makes
        // next() throw NoSuchElementException, and an HTTP error status makes getInputStream throw
        // IOException.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        c.disconnect();
        return answer;
    }
}
