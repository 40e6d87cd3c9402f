/*
 * BaseModel subclass whose data is a list of RecommendOpusModel entries.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;

import java.util.List;

public class SearchOpusVideoResponse extends BaseModel {

    public List<RecommendOpusModel> data;

}
