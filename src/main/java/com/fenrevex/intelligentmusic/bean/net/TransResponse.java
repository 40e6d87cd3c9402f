/*
 * BaseModel subclass whose single added field carries one TransModel as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.TransModel;

public class TransResponse extends BaseModel {

    public TransModel data;

}
