/*
 * Response with a CoopOpusModel list and a countAll total; the constructor sets only data, so
 * countAll stays 0.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class CoopOpusDataModel extends BaseModel {
    public int countAll;
    public List<CoopOpusModel> data;

    public CoopOpusDataModel(List<CoopOpusModel> data) {
        this.data = data;
    }
}
