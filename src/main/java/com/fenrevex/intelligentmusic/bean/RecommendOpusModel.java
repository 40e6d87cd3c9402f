/*
 * A plain Serializable holder for one recommended work, with media urls, genre, uploader info and
 * a local path.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class RecommendOpusModel implements Serializable {
    public String id;

    public String icon;

    public String opus_id;

    public String name;

    public String customer_id;

    public String url;

    public String cover_image_url;

    public String type;

    public String melody_url;

    public String melody_synth_url;

    public String accompany_url;

    public String lyric;

    public String start_time;

    public String genre;

    public String genre_name;

    public UserInfoModel userInfo;

    public String isCollect;

    public String localPath;

    /**
     * time is kept as text while duration is a long; nothing here keeps the two in step.
     */
    public String time;

    public long duration;

    /**
     * Lists only some fields: url, type, melody_url, melody_synth_url, userInfo, isCollect and
     * time are left out.
     */
    @Override
    public String toString() {
        return "RecommendOpusModel{" +
                "id='" + id + '\'' +
                ", icon='" + icon + '\'' +
                ", opus_id='" + opus_id + '\'' +
                ", name='" + name + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", accompany_url='" + accompany_url + '\'' +
                ", lyric='" + lyric + '\'' +
                ", start_time='" + start_time + '\'' +
                ", genre='" + genre + '\'' +
                ", genre_name='" + genre_name + '\'' +
                ", localPath='" + localPath + '\'' +
                ", duration=" + duration +
                '}';
    }
}
