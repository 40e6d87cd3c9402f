/*
 * Callback that hands on a selected music file together with a duration.
 */
package com.fenrevex.intelligentmusic.view.alivcvideo.music;

import com.aliyun.apsaravideo.music.music.MusicFileBean;

/**
 * 音乐选择监听
 */
public interface MusicSelectListener {

    void onMusicSelect(MusicFileBean musicBean,long musicDuration);

}
