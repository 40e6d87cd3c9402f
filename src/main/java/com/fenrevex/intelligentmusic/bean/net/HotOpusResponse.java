/*
 * Extends BaseModel; same shape as HomeFollowResoponseV: a nextKey string and an OpusModel list.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

/**
 * 名人名录中热门视频
 */

public class HotOpusResponse extends BaseModel {
    public String nextKey;
    public List<OpusModel> data;
}
