/*
 * Extends BaseModel and adds one field, data, holding a GiftModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.GiftModel;

/**
 * 赠送历史
 */

public class GiftResponse extends BaseModel {
    public GiftModel data;
}
