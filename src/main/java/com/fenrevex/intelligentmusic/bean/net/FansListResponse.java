/*
 * Extends BaseModel and adds one field, data, of type FansModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FansModel;

/**
 * 粉丝列表
 */

public class FansListResponse extends BaseModel {
    public FansModel data;
}
