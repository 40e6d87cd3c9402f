package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * Counts and flags are ints and every other scalar is a String. If userInfo is never set, it stays
 * null.
 */
public class VideoMusicModel implements Serializable {
    public String from_type, speed, genre, mood, style,
            key_sign, lyric_type, accompany_structure, accompany_url, melody_url, melody_synth_url,
            melody_skip, publish_time;
    public int allowAdaptLyric, allowAdaptMelody;
    public int status, type, melodyCopyright, lyricCopyright;
    public String lyric_id, lyric_customer_id, lyric;
    public String melody_id, melody_customer_id;
    public int time, likeNum, commentNum, shareNum;
    public String url, cover_image_url, opus_id;
    public String customer_id, background_url, name, genreName;

    public UserInfoModel userInfo;

}
