/*
 * Extends BaseModel; its single added field, data, holds a FollowerModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FollowerModel;

/**
 * 关注者列表
 */

public class FollowerListResponse extends BaseModel {
    public FollowerModel data;
}
