/*
 * Extends BaseModel and adds one field, data, holding a ChargeWare.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ChargeWare;

public class GetChargeWareResponse extends BaseModel {
    public ChargeWare data;
}
