/*
 * BaseModel subclass whose data field carries one ResponseWithKey value.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;

public class RecommendResponse extends BaseModel {

    public ResponseWithKey data;


}
