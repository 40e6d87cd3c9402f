/*
 * Serializable description of a video to publish, holding its text fields as strings, topics
 * included as one string rather than a list, plus int height and width.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class PublishVideoBean implements Serializable {

    /**
     * 视频封面图
     */
    public String cover_image_url;
    /**
     * 视频链接
     */
    public String url;
    /**
     * 描述
     */
    public String caption;
    /**
     * 视频id
     */
    public String opusId;
    /**
     * 创作时间
     */
    public String time;
    /**
     * 情绪标签
     */
    public String mood_label;
    /**
     * MV音乐id
     */
    public String mv_music_id;
    /**
     * 内容话题
     */
    public String topics;
    /**
     * 视频大小
     */
    public String video_size;

    public int height;

    public int width;

}
