/*
 * BaseModel response holding a list of RecommendOpusModel items and a nextKey string.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class RecommenStyleBean extends BaseModel {

    public String nextKey;
    public List<RecommendOpusModel> data;
}
