/*
 * Extends BaseModel; its one added field, data, carries a GiftRecordBean.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.GiftRecordBean;

/**
 * 发送礼物返回礼物信息
 */

public class GiftReportResponse extends BaseModel {
    public GiftRecordBean data;
}
