/*
 * Extends BaseModel and adds one field, data, holding an OpusDetailModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusDetailModel;

public class OpusDetailResponse extends BaseModel {
    public OpusDetailModel data;
}
