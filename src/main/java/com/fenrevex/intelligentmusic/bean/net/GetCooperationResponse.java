/*
 * Extends BaseModel; data is a list of CooperationModel entries, not a single object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.CooperationModel;

import java.util.List;

/**
 * 和音乐人合作
 */

public class GetCooperationResponse extends BaseModel {
    public List<CooperationModel> data;
}
