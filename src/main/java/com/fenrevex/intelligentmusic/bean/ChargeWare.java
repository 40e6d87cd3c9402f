/*
 * Serializable list of ChargeWareItem options plus balance and price strings; ChargeWareItem is a
 * non-static inner class.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class ChargeWare implements Serializable {
    public List<ChargeWareItem> data;
    public String balance;
    public String price;

    public class ChargeWareItem implements Serializable {
        public String money;
        public String zhijin;
    }
}
