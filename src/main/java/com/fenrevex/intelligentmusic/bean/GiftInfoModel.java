/*
 * Serializable holder pairing a balance string with a list of gift details.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class GiftInfoModel implements Serializable {
    public String balance;
    public List<GiftDetailModel> gift;
}
