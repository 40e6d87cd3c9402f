/*
 * Extends BaseModel; data is a list of FameRankModel entries rather than a single object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FameRankModel;

import java.util.List;

/**
 * 名气排行榜
 */

public class FameRankResponse extends BaseModel {
    public List<FameRankModel> data;
}
