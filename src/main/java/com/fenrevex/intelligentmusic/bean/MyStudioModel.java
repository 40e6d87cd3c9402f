package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * Allow flags here are ints, while OpusModel has the same keys as Strings, so values cannot be
 * copied across without conversion.
 */
public class MyStudioModel implements Serializable {

    public String url;
    public int allow_adapt_melody;
    public int allow_adapt_lyric;
    public String opus_id;
    public int type;
    public String caption;
    public String publish_time;
    public String cover_image_url;
    public int view_num;
    public String name;
    public String mv_opus_name;
    public String customer_id;
    public String melody_customer_id;
    public String lyric_customer_id;
    public String is_seed;
    public String melody_skip;

    public String time;
    public int status;
    public int promote;
    public int likeNum;
    public int commentNum;
    public int shareNum;
    public int lyricCopyright;

    public UserInfoModel userInfo;
    public String mv_music_id;
    public int melodyCopyright;
}
