/*
 * Serializable gift entry with icon, id and name, int counts and an int role.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    public String icon;
    public String gift_id;
    public String name;
    public int like_num;
    public int top_num;
    public int use_count;//使用数量
    public int unuse_count;//可使用数量
    public int role;
}
