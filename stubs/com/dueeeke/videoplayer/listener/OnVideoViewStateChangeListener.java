/*
 * Plain stand-in for the dueeeke video player: the listener that a video view tells about its
 * play state (idle, preparing, playing, paused, ...) and its player state (normal, full screen).
 */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
