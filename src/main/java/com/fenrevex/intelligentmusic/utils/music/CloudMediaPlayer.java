/*
 * Plays one audio URL through a single shared MediaPlayer and reports progress to registered
 * listeners once a second. startPlay prepares the player synchronously and seeks to the remembered
 * position. The seek-complete callback then starts playback and posts a start message, which
 * begins a self-rescheduling progress poll on the handler's looper. The poll ends when progress
 * reaches 100 or stopRefreshProgress clears the queue. The two-argument startPlay and isPlaying
 * defer to MusicManager instead.
 */
package com.fenrevex.intelligentmusic.utils.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CloudMediaPlayer implements MediaPlayer.OnCompletionListener {

    private static final int MSG_PLAY_START = 0x01;
    private static final int MSG_PLAY_PROGRESS = 0x02;
    private static final int MSG_PLAY_COMPLETE = 0x03;
    private static final long DURATION_MSG_DELAY = 1000;
    private static CloudMediaPlayer mInstance;
    private boolean mLoop;
    /**
     * Playback offset in milliseconds: the seek target for startPlay and the last position read by
     * the poll.
     */
    private int mPosition;
    /**
     * Minimum duration in seconds for the progress denominator; only positive values passed to
     * startPlay overwrite it.
     */
    private int mMaxTime;
    public String mUrl;
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the looper of the thread that constructs the singleton; all three messages are
     * handled there.
     */
    private MyHandler mHandler = new MyHandler(this);
    private List<OnPlayControlListener> mListeners;

    private CloudMediaPlayer() {

    }

    public static CloudMediaPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new CloudMediaPlayer();
        }
        return mInstance;
    }

    public boolean isLoop() {
        return mLoop;
    }

    /**
     * Applies at once to a current player; createMediaPlayer copies mLoop onto each newly prepared
     * player.
     */
    public void setLoop(boolean loop) {
        if (mLoop != loop) {
            mLoop = loop;
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(mLoop);
            }
        }
    }

    /**
     * Reflects MusicManager's state, not whether mMediaPlayer is playing a URL from startPlay.
     */
    public boolean isPlaying() {
        return MusicManager.isPlaying();
    }

    /**
     * Acts only while a player exists and is not playing; with the same URL and restart false,
     * startPlay keeps this millisecond position and seeks there, resuming playback from it.
     */
    public void setPosiwtion(int position) {
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                stopRefreshProgress();
                mPosition = position;
                LogUtil.e("setposition:" + mPosition);
                startPlay(mUrl, false, mMaxTime);
            }
        }
    }

    /**
     * Rewinds to 0 for a new URL or a forced restart, otherwise resumes; e.g. the same URL after a
     * pause at 42000 ms seeks to 42000. An IOException is printed and swallowed, so no seek or
     * start follows.
     */
    public void startPlay(String url, boolean restart, int second) {
        try {
            LogUtil.e("url:" + url + ", murl:" + mUrl);
            if (!TextUtils.isEmpty(url)) {
                if (!url.equals(mUrl) || restart) {
                    mPosition = 0;
                }
                mUrl = url;
                if (second > 0) {
                    mMaxTime = second;
                }
                createMediaPlayer(url);
                if (mMediaPlayer != null) {
                    // Playback starts in onSeekComplete, not here.
                    mMediaPlayer.seekTo(mPosition);
                    LogUtil.e("current:" + "2step" + ":" + mPosition);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the song to MusicManager; mMediaPlayer is untouched and no progress messages are
     * posted.
     */
    public void startPlay(String songId, String songUrl) {
        LogUtil.e("url:" + songUrl);
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(songId);
        songInfo.setSongUrl(songUrl);
        MusicManager.get().playMusicByInfo(songInfo);
    }

    /**
     * Pauses both the manager's song and a URL played through startPlay, and stops the progress
     * polling.
     */
    public void stopPlay(boolean pause) {
        MusicManager.get().pauseMusic();
        stopRefreshProgress();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Reusing the player requires reset first, since setDataSource is only legal on an idle
     * MediaPlayer.
     */
    private void createMediaPlayer(String url) throws IOException {
        // image URLs are not playable
        if (url.endsWith("quality,Q_60")) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e("mp:" + mp + ", what:" + what + ", extra:" + extra);
                return false;
            }
        });
        mMediaPlayer.setDataSource(url);
        // Blocks the calling thread until the stream is ready; an IOException propagates to
        // startPlay.
        mMediaPlayer.prepare();
        mMediaPlayer.setLooping(isLoop());
        // Registered before startPlay calls seekTo, so every seek, including seekTo(0), leads to
        // start and MSG_PLAY_START.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_START);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListeners != null) {
            for (OnPlayControlListener l : mListeners) {
                if (l != null) {
                    l.onPlayEnd();
                }
            }
        }
    }

    /**
     * Posting MSG_PLAY_PROGRESS immediately begins the one-second poll.
     */
    private void onPlayStart() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAY_PROGRESS);
        }
        if (mListeners != null) {
            for (OnPlayControlListener l : mListeners) {
                if (l != null) {
                    l.onPlayStart();
                }
            }
        }
    }

    private void onPlayComplete() {
        if (mListeners != null) {
            for (OnPlayControlListener l : mListeners) {
                if (l != null) {
                    l.onPlayEnd();
                }
            }
        }
    }

    private void onPlayProgress() {
        if (mMediaPlayer == null) {
            return;
        }
        mPosition = mMediaPlayer.getCurrentPosition();
        LogUtil.e("position:" + mPosition);
        int vedioTime = mMediaPlayer.getDuration();
        // Uses the larger of the reported duration and mMaxTime: a 180000 ms stream with mMaxTime
        // 200 uses 200000, so at 50000 ms progress is 25.
        if (vedioTime < mMaxTime * 1000) {
            vedioTime = mMaxTime * 1000;
        }
        int progress = 0;
        // A non-positive duration skips listener updates, but the poll still reschedules with
        // progress 0.
        if (vedioTime > 0) {
            progress = mPosition * 100 / vedioTime;
            if (mListeners != null) {
                for (OnPlayControlListener l : mListeners) {
                    if (l != null) {
                        l.onPlayProgress(progress, vedioTime);
                    }
                }
            }
        }
        // Exactly 100 needs the position to reach the denominator; the poll then stops and
        // completion follows a second later.
        if (progress == 100) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_COMPLETE, DURATION_MSG_DELAY);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, DURATION_MSG_DELAY);
        }
    }

    /**
     * Clears all pending messages so no callbacks run until a seek completes again.
     */
    public void stopRefreshProgress() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_START);
            mHandler.removeMessages(MSG_PLAY_PROGRESS);
            mHandler.removeMessages(MSG_PLAY_COMPLETE);
        }
    }

    /**
     * Ignores null and duplicates, so each listener is notified once per event.
     */
    public void addOnPlayControlListener(OnPlayControlListener l) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeListener(OnPlayControlListener listener) {
        if (mListeners != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public interface OnPlayControlListener {

        void onPlayStart();

        void onPlayProgress(int progress, int duration);

        void onPlayEnd();

        void onPlayStop(boolean complete);
    }

    /**
     * Holds the player weakly; messages arriving after it is collected are dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<CloudMediaPlayer> weakReference;

        public MyHandler(CloudMediaPlayer activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null)
                return;
            CloudMediaPlayer activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_PLAY_START:
                        activity.onPlayStart();
                        break;
                    case MSG_PLAY_PROGRESS:
                        activity.onPlayProgress();
                        break;
                    case MSG_PLAY_COMPLETE:
                        activity.onPlayComplete();
                        break;
                }
            }
        }
    }
}
