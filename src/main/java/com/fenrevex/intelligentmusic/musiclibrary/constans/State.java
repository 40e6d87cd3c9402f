/*
 * Integer codes for the custom media player's states: idle, async loading, playing, paused, error
 * and stop, numbered 1 to 6.
 */
package com.fenrevex.intelligentmusic.musiclibrary.constans;

/**
 * 自定义媒体播放器状态
 *
 */
public class State {
    public static final int STATE_IDLE = 1;//闲置状态
    public static final int STATE_ASYNC_LOADING = 2;//异步加载状态
    public static final int STATE_PLAYING = 3;//播放状态
    public static final int STATE_PAUSED = 4;//暂停状态
    public static final int STATE_ERROR = 5;//错误状态
    public static final int STATE_STOP = 6;//停止状态
}
