/*
 * Callbacks reporting play state, play progress with mode length, and task state, each with a
 * playing flag.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface OnDrillTaskListener {
    void onPlayState(int state,boolean isPlaying,int progress);
    void onPlayProgress(boolean isPlaying,long mCurModeTimeLength,long progress);
    void onTaskState(int state,boolean isPlaying);
}
