/*
 * Extends BaseModel; its one own field, data, holds a GiftInfoModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.GiftInfoModel;

/**
 * 直播间礼物
 */

public class AllGiftResponse  extends BaseModel {
    public GiftInfoModel data;
}
