/*
 * BaseModel subclass whose single added field carries one ReplyMessageBean as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ReplyMessageBean;

public class ReplyMessageResponse extends BaseModel {
    public ReplyMessageBean data;
}
