/*
 * Serializable gift detail whose price, like_num and top_num are strings, not ints as in GiftBean.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class GiftDetailModel implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String price;
    public String like_num;
    public String top_num;
}
