/*
 * Plain stand-in for the NetEase IM SDK's friend service. Friend entries live on the IM server,
 * and the app adds none, so no account has one here.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.friend.model.Friend;

public class FriendService {
    public Friend getFriendByAccount(String account) {
        return null;
    }
}
