/*
 * Callback that receives paired original and accompaniment slider levels, or a cancel notice.
 */
package com.aliyun.apsaravideo.music.music;

public interface MusicVoiceListener {

    void onVoiceSeek(int originValue, int accompanimentValue);

    void onCancel();
}
