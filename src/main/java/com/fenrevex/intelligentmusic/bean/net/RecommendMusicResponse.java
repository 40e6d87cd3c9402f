/*
 * BaseModel subclass whose only added field carries one RecommendMusicModel as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;

public class RecommendMusicResponse extends BaseModel {

    public RecommendMusicModel data;
}
