/*
 * Extends BaseModel with one added field, data, typed as FriendModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FriendModel;

/**
 * 获取好友列表
 */

public class FriendResponse extends BaseModel {
    public FriendModel data;
}
