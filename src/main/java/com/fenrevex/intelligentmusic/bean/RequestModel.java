/*
 * Serializable record of one request entry's user profile; every field, counts included, is kept
 * as a String.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class RequestModel implements Serializable {

    public String id;
    public String customer_id;
    public String sex;
    public String icon;
    public String nick_name;
    public String opus_num;
    public String create_time;
    public String follower_num; //关注数目
    public String city_id;
    public String level;
    public String source;

}
