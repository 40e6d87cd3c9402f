/*
 * Key names for the playback speed, pitch and play mode settings; the trailing comments say which
 * setting each key holds.
 */
package com.fenrevex.intelligentmusic.musiclibrary.constans;

/**
 * 常量
 *
 */

public class Constans {

    public static final String play_back_speed = "play_back_speed";//播放速度key
    public static final String play_back_pitch = "play_back_pitch";//播放音高key
    public static final String music_key_play_model="music_key_play_model";//播放模式key

}
