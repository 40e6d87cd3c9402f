/*
 * Callback interface for player events: song switch, start, pause, stop, completion of a song,
 * async loading with a UI flag, and error messages.
 */
package com.fenrevex.intelligentmusic.aidl.listener;

import com.fenrevex.intelligentmusic.aidl.model.SongInfo;

public interface OnPlayerEventListener {

    void onMusicSwitch(SongInfo music);

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerStop();

    void onPlayCompletion(SongInfo song);

    void onAsyncLoading(boolean updateUI);

    void onError(String errorMsg);

}
