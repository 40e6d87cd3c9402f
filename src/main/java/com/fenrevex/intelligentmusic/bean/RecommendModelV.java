/*
 * Serializable data holder for one recommended feed entry: the work's ids and titles, counters,
 * media URLs, style and status text, and the author's user info. All fields are public and set
 * directly, with no behavior.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class RecommendModelV implements Serializable {
    public String opus_id;
    public TitleModel user_title;
    public TitleModel opus_title;
    /**
     * viewNum is kept as a String while the other counters are ints.
     */
    public String viewNum;
    public int commentNum;//评论数量
    public int likeNum;
    public int shareNum;
    public String time;
    public String feed_id;
    public int from_type;//动态类型
    public String url;
    public String cover_image_url;
    public String video_size;
    public String name;
    public String mood;
    public String style;
    public String caption;
    public String music_name;
    public String mv_opus_name;
    public String mv_music_id;
    public String status;
    public String publish_time;
    public String background_url;
    public int isLike;
    public UserInfoModel userInfo;

}
