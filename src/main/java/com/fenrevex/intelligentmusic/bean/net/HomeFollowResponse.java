/*
 * Extends BaseModel with a nextKey string and a list of FollowModel, not OpusModel, in data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.FollowModel;

import java.util.List;

public class HomeFollowResponse extends BaseModel {

    public String nextKey;
    public List<FollowModel> data;
}
