/*
 * Serializable cooperation entry with opus, melody and lyric ids; unlike CoopOpusModel it keeps
 * likeNum, view_num and both times as numbers.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class CooperationModel implements Serializable{
    public String opus_id;
    public String melody_id;
    public String lyric_id;
    public String coopCount;
    public UserInfoModel userInfo;
    public String name;
    public int type;//0:歌词 1：旋律
    public int likeNum;
    public int view_num;
    public long time;
    public long publish_time;
}
