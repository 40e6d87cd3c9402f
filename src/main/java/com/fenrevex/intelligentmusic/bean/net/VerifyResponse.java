/*
 * BaseModel subclass whose single added field carries one VerifyModel as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.VerifyModel;

public class VerifyResponse extends BaseModel {

    public VerifyModel data;

}
