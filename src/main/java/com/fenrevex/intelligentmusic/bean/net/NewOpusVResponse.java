/*
 * Extends BaseModel; a nextKey string plus an OpusModel list, the same shape as HotOpusResponse.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

/**
 * 首页新视频
 */

public class NewOpusVResponse extends BaseModel{
    public String nextKey;
    public List<OpusModel> data;
}
