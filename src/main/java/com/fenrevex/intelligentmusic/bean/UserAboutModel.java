/*
 * Serializable summary of consumed and received money strings, plus a list of gift entries, each
 * with an icon, a name and an integer count.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class UserAboutModel implements Serializable {

    public String consumeMoney;
    public String receivedMoney;
    public List<UserAboutModelGiftModel> giftInfo;

    /**
     * A non-static inner class, so each gift entry needs an enclosing UserAboutModel instance.
     */
    public class UserAboutModelGiftModel implements Serializable {
         public String icon;
         public String name;
         public int count;
    }
}
