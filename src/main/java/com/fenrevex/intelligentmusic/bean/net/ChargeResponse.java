/*
 * Extends BaseModel with a payId string and a payData block; payData can carry a WXInfoModel, an
 * AliInfoModel, or both, since nothing ties them together.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class ChargeResponse  extends BaseModel {
    public String payId;
    public ChargeModel payData;

    /**
     * All three nested classes are non-static, so each instance needs an enclosing ChargeResponse.
     */
    public class ChargeModel implements Serializable {
        public WXInfoModel prePayData;
        public AliInfoModel data;
    }

    public class WXInfoModel implements Serializable {
        public String appid;
        public String noncestr;
        public String packagevalue;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }

    public class AliInfoModel implements Serializable {
        public String introduce;
        public String orderTitle;
        public String moneyCount;
    }
}
