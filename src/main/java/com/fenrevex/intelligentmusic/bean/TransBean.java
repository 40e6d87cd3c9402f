/*
 * Serializable transaction record: an integer amount, a type, detail text, a creation time and a
 * list of payees, each with a name and an icon.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class TransBean implements Serializable {

    public int money;
    public int type;
    public String detail;
    public long create_time;
    public List<TranUserModel> payee;

    /**
     * A non-static inner class, so every payee instance is tied to an enclosing TransBean.
     */
    public class TranUserModel implements Serializable {
        public String name;
        public String icon;
    }

}
