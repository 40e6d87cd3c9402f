/*
 * Extends BaseModel; data holds an int balance beside three strings.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class BalanceResponse extends BaseModel {
    public BalanceModel data;

    /**
     * Non-static, so each instance needs an outer BalanceResponse.
     */
    public class BalanceModel implements Serializable {
        public String serviceId;
        public String rate;
        public int balance;
        public String real_count;
    }
}
