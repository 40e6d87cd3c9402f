/*
 * Serializable, mostly string-typed view of a work, built either empty or from an OpusModel. The
 * copying constructor turns OpusModel's numeric fields into text and takes the view count and id
 * from other members.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * 需求作品
 */
public class CoopOpusModel implements Serializable {
    public String status;//状态 '0：发布 1：被人征用(正在合成) 2:被试听 3:被打赏 4:无所作为 5:不显示,
    public String opus_id;
    public String name;
    public String coopCount;//定义的合作数量。实际显示不足数量补齐
    public String likeNum;
    public String view_num;
    public String time;
    public String publish_time;
    public String type;//0:歌词 1：音乐
    public String melody_id;
    public String lyric_id;
    public UserInfoModel userInfo;
    public String caption;//简介
    public String cover_image_url;
    public String background_url;//背景图
    public String lyricCopyright;//歌词版权	0:5%		1:10%	2:15% 3: 20%
    public String melodyCopyright;//旋律版权		0:7%		1:10%	2:15% 3: 20%
    public String url;
    public String lyric_customer_id;
    public String melody_customer_id;
    public String allow_adapt_lyric;//是否允许重填词 0:不允许 1:允许
    public String allow_adapt_melody;//是否允许重谱曲 0:否 1:是
    public String melody_skip;
    public String is_seed;
    /**
     * Filled from OpusModel.feed_id, so it need not equal opus_id.
     */
    public String id;
    public int promote;//是否可推荐 1：是  0：否

    /**
     * Leaves every field at its default: null for strings and userInfo, 0 for promote.
     */
    public CoopOpusModel() {
    }

    /**
     * status, likeNum, type, lyricCopyright and melodyCopyright become text by concatenating an
     * empty string, so a status of 2 becomes "2". view_num comes from getViewNum(), and userInfo
     * is the same object as the source's. coopCount is the only field not copied and stays null.
     */
    public CoopOpusModel(OpusModel opusModel) {
        this.promote = opusModel.promote;
        this.status = opusModel.status + "";
        this.opus_id = opusModel.opus_id;
        this.name = opusModel.name;
        this.melody_skip = opusModel.melody_skip;
        this.likeNum = opusModel.likeNum + "";
        this.view_num = opusModel.getViewNum();
        this.time = opusModel.time;
        this.is_seed = opusModel.is_seed;
        this.publish_time = opusModel.publish_time;
        this.type = opusModel.type + "";
        this.melody_id = opusModel.melody_id;
        this.lyric_id = opusModel.lyric_id;
        this.userInfo = opusModel.userInfo;
        this.caption = opusModel.caption;
        this.cover_image_url = opusModel.cover_image_url;
        this.background_url = opusModel.background_url;
        this.lyricCopyright = opusModel.lyricCopyright + "";
        this.melodyCopyright = opusModel.melodyCopyright + "";
        this.url = opusModel.url;
        this.lyric_customer_id = opusModel.lyric_customer_id;
        this.melody_customer_id = opusModel.melody_customer_id;
        this.allow_adapt_lyric = opusModel.allow_adapt_lyric;
        this.allow_adapt_melody = opusModel.allow_adapt_melody;
        this.id = opusModel.feed_id;
    }

    /**
     * is_seed, id and promote are left out of this text.
     */
    @Override
    public String toString() {
        return "CoopOpusModel{" +
                "status='" + status + '\'' +
                ", opus_id='" + opus_id + '\'' +
                ", name='" + name + '\'' +
                ", coopCount='" + coopCount + '\'' +
                ", likeNum='" + likeNum + '\'' +
                ", view_num='" + view_num + '\'' +
                ", time='" + time + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", type='" + type + '\'' +
                ", melody_id='" + melody_id + '\'' +
                ", lyric_id='" + lyric_id + '\'' +
                ", userInfo=" + userInfo +
                ", caption='" + caption + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", background_url='" + background_url + '\'' +
                ", lyricCopyright='" + lyricCopyright + '\'' +
                ", melodyCopyright='" + melodyCopyright + '\'' +
                ", url='" + url + '\'' +
                ", lyric_customer_id='" + lyric_customer_id + '\'' +
                ", melody_customer_id='" + melody_customer_id + '\'' +
                ", allow_adapt_lyric='" + allow_adapt_lyric + '\'' +
                ", allow_adapt_melody='" + allow_adapt_melody + '\'' +
                ", melody_skip='" + melody_skip + '\'' +
                '}';
    }
}
