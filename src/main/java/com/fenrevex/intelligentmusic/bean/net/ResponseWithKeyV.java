/*
 * BaseModel subclass holding a list of OpusModel entries plus two strings, nextKey and
 * nextKeyUser; RecommendResponseV nests it as its data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

public class ResponseWithKeyV extends BaseModel {
    public ResponseWithKeyV() {
    }

    public List<OpusModel> data;

    public String nextKey;
    public String nextKeyUser;
}
