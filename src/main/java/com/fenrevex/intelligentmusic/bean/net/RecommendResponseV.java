/*
 * BaseModel subclass whose data is a ResponseWithKeyV, itself a list plus two next-key strings.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class RecommendResponseV extends BaseModel {

    public ResponseWithKeyV data;


}
