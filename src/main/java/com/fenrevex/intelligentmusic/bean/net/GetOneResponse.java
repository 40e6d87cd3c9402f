/*
 * Extends BaseModel and adds one field, data, holding a RecommendModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;

public class GetOneResponse extends BaseModel {

    public RecommendModel data;
}
