/*
 * Extends BaseModel and adds one field, data, holding a UserOpusItemModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.UserOpusItemModel;

public class GetUserOpusResponse extends BaseModel {
    public UserOpusItemModel data;
}
