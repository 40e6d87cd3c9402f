/*
 * Plain stand-in for the dueeeke video player: remembers the video view that last started with
 * addToPlayerManager, so that it can be paused or released from elsewhere, and stops the one
 * before it.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private BaseIjkVideoView mPlayer;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void setCurrentVideoPlayer(BaseIjkVideoView player) {
        if (mPlayer != null && player != null && mPlayer != player) {
            mPlayer.release();
        }
        mPlayer = player;
    }

    BaseIjkVideoView getCurrentVideoPlayer() {
        return mPlayer;
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void releaseVideoPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
