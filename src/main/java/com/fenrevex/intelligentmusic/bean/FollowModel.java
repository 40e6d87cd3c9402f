package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class FollowModel implements Serializable {

    public String accompany_structure;
    public String accompany_url;
    public int allowAdaptLyric;
    public int allowAdaptMelody;
    public String background_url;
    public String caption;
    public String cover_image_url;
    public String customer_id;
    public String feed_id;
    public String likeNum;
    public String lyric;
    public String lyric_customer_id;
    public String lyric_id;
    public int lyricCopyright;
    public String melody_customer_id;
    public String melody_id;
    public int melodyCopyright;
    public String melody_url;
    public String mood;
    public String name;
    public String opus_id;
    public String shareNum;
    public String style;
    public String time;
    public int type;
    public String commentNum;
    public String url;
    public String viewNum;
    public UserInfoModel userInfo;
    public int status;
}
