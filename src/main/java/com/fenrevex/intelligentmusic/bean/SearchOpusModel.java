/*
 * Serializable search result for one work; unlike in RecommendModel, publish_time is a long and
 * type is an int.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class SearchOpusModel implements Serializable {
    public String opus_id;

    public String name;

    public String customer_id;

    public int cooCount;

    public long publish_time;

    public String cover_image_url;

    public String time;

    public int type;

    public String caption;

    public String viewNum;
    
    public UserInfoModel userInfo;

}
