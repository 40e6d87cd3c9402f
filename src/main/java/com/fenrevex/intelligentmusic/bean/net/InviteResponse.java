/*
 * Extends BaseModel; its single added field, data, holds an InviteInfoModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.InviteInfoModel;

/**
 * 邀请码
 */

public class InviteResponse extends BaseModel {
    public InviteInfoModel data;
}
