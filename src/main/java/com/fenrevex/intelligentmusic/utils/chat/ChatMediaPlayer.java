/*
 * Plays voice messages through one static MediaPlayer that is made on first use and reset for each
 * new message. sPaused records a pause made through pause, so only that pause can be resumed.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;

/**
 * Plays one chat voice message at a time; starting another stops the one playing.
 */
public class ChatMediaPlayer {

    private static MediaPlayer sMediaPlayer;
    private static boolean sPaused;

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
            // On an error the player is reset; returning false makes MediaPlayer call the
            // completion listener as well.
            sMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e("ChatMediaPlayer, what:" + what + ", extra:" + extra);
                    sMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // Reset stops the message playing and returns the player to idle, which setDataSource
            // needs.
            sMediaPlayer.reset();
        }
        sPaused = false;
        try {
            sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            sMediaPlayer.setOnCompletionListener(onCompletionListener);
            sMediaPlayer.setDataSource(path);
            // prepare is synchronous, so the caller waits until the file is ready; a failure is
            // only logged and the message is not played.
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e("ChatMediaPlayer, cannot play " + path + ": " + e);
        }
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            sPaused = true;
        }
    }

    /**
     * Goes on with a message that pause stopped.
     */
    public static void resume() {
        // Only a pause made by pause is undone; once a new message starts, resume does nothing.
        if (sMediaPlayer != null && sPaused) {
            sMediaPlayer.start();
            sPaused = false;
        }
    }

    public static void release() {
        if (sMediaPlayer != null) {
            // After release, the next playSound makes a new player.
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        sPaused = false;
    }
}
