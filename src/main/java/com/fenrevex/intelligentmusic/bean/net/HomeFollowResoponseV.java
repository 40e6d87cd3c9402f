/*
 * Extends BaseModel with a nextKey string and a list of OpusModel in data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

public class HomeFollowResoponseV extends BaseModel {

    public String nextKey;
    public List<OpusModel> data;
}
