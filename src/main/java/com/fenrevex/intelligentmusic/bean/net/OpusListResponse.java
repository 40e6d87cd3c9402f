/*
 * Response body holding a list of OpusModel entries with two int counts, count and like_count, on
 * top of BaseModel's shared fields.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

public class OpusListResponse extends BaseModel {
    public OpusListResponse() {

    }

    public List<OpusModel> data;

    public int count;

    public int like_count;
}
