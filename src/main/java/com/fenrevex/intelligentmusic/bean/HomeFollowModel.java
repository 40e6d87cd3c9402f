package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class HomeFollowModel implements Serializable {
    public String feed_id;// 主键
    public String opus_id;// 作品id
    public String customer_id;// 作者
    public String name;// 歌曲名称
    public String music_name;
    public String url;// 合成URL
    public String cover_image_url;// 图片
    public String style;// 风格
    public String mood;// 情绪
    /**
     * The type, status, allow flags and counts are primitives, so any that are never set read as
     * 0.
     */
    public int type;// 2有歌词，3有歌词唱歌
    /**
     * Duration in seconds arrives as text and must be parsed before arithmetic.
     */
    public String time;// 时长（秒）
    public String publish_time;// 发布时间
    public int status;// 0发布中，1成功,2屏蔽审核中，3用户屏蔽，4用户屏蔽审核中，5用户删除，-1审核不通过
    public String lyric_id;// 涉及的歌词id
    public String lyric_customer_id;// 构建歌词作者
    public int lyricCopyright;// 歌词版权
    public String melody_id;// 涉及的旋律id
    public String melody_customer_id;// 构建旋律作者
    public int melodyCopyright;// 旋律版权
    public String accompany_url;// 伴奏URL
    public String accompany_structure;// 伴奏结构
    public String melody_url;// 旋律URL
    public String lyric;// 歌词URL
    public String background_url;// 背景URL
    /**
     * Nothing here fills userInfo, so it may be null.
     */
    public UserInfoModel userInfo;

    public String caption;// 作品宣传语
    public String mv_music_id;//配乐id
    /**
     * A flag that is never set reads as 0, which means forbidden.
     */
    public int allowAdaptLyric;// 1=允许，0=禁止
    public int allowAdaptMelody;// 1=允许，0=禁止
    public int likeNum;// 点赞
    public int commentNum;// 评论
    public int shareNum;// 分享
    public int viewNum;// 播放量
}
