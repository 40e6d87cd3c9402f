/*
 * BaseModel response carrying a list of RecommendModel items and the nextKey values used for
 * paging; the no-argument constructor leaves data null.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

/**
 * 响应数据模型, 带分页key
 */
public class ResponseWithKey extends BaseModel {
    public List<RecommendModel> data; // item 数据
    public String nextKey; // lastkey
    public String nextKeyUser;
    public ResponseWithKey(List<RecommendModel> data) {
        this.data = data;
    }

    public ResponseWithKey() {
    }
}
