/*
 * Plain stand-in for the NetEase IM SDK's user-info service. User info lives on the IM server,
 * which is not here; what is known instead is what the app put on the messages that were sent:
 * the sender's "userId", "nickName" and "icon" in the remote extension, kept for the sending
 * account. An account that sent nothing has no info.
 */
package com.netease.nimlib.sdk.uinfo;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            if (users.containsKey(account)) {
                found.add(users.get(account));
            }
        }
        // Unknown accounts are left out of the list; the SDK would fetch them from the server.
        return LocalFuture.success(found);
    }

    /** Called by MsgService with the remote extension of each message that the account sends. */
    public synchronized void remember(String account, Map<String, Object> remoteExtension) {
        if (remoteExtension == null || remoteExtension.get("userId") == null) {
            return;
        }
        JSONObject extension = new JSONObject();
        extension.put("userId", String.valueOf(remoteExtension.get("userId")));
        users.put(account, new NimUserInfo(toText(remoteExtension.get("nickName")), toText(remoteExtension.get("icon")),
                extension.toJSONString()));
    }

    private static String toText(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
