/*
 * Extends BaseModel; its one added field, data, holds a NewFollowerModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.NewFollowerModel;

/**
 * 新关注者
 */

public class NewFollowerResponse  extends BaseModel{
    public NewFollowerModel data;
}
