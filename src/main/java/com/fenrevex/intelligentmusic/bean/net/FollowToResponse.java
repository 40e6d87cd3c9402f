/*
 * Extends BaseModel; its single added field, data, holds a FollowToModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FollowToModel;

/**
 * 社交获取关注列表
 */

public class FollowToResponse extends BaseModel {
    public FollowToModel data;
}
