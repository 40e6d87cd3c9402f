/*
 * Extends BaseModel; the one added field, data, holds a UserModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.UserModel;

/**
 * 获取用户实体
 */

public class GetUserInfoResponse extends BaseModel {
    public UserModel data;
}
