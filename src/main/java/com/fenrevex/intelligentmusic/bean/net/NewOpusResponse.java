/*
 * Extends BaseModel with a nextKey string and a list of CoopOpusModel, not OpusModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;

import java.util.List;

public class NewOpusResponse extends BaseModel {
    public String nextKey;
    public List<CoopOpusModel> data;
}
