/*
 * Plays one song at a time from a growing play list through a single MediaPlayer, which is created
 * on first use and reset for every later song. A play request records the index, tells listeners
 * of the switch, and prepares the song asynchronously. onPrepared then applies any pending seek
 * and either starts the song or leaves it paused, depending on whether a pause arrived during
 * loading. mStatus, mPrepared, mStartWhenPrepared and mSeekWhenPrepared are the state shared by
 * pause, resume, stop and seek, and they are updated together. At completion the player moves to
 * the next song unless single mode is set.
 */
package com.fenrevex.intelligentmusic.musiclibrary.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.musiclibrary.constans.State;
import com.fenrevex.intelligentmusic.service.PlaylistService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.view.NotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one audio player over android.media.MediaPlayer. It keeps the list of songs it has
 * played, the current one and its state (musiclibrary.constans.State), and tells every registered
 * OnPlayerEventListener about switches, loading, start, pause, stop, completion and errors.
 */
public class MusicManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Play mode 1 plays the current song once; any other mode goes on to the next song in the list,
     * wrapping at its end.
     */
    public static final int PLAY_MODE_SINGLE = 1;

    /**
     * Created lazily by get(), which is synchronized so two threads can't each build an instance.
     */
    private static MusicManager sInstance;

    /**
     * getPlayList returns this same list, so changes made by callers reach the player; mIndex
     * points into it.
     */
    private final List<SongInfo> mPlayList = new ArrayList<>();
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside a callback without
     * breaking the loop that is notifying them.
     */
    private final List<OnPlayerEventListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mPlayer;
    /**
     * -1 means no song has been chosen yet; resumeMusic and getCurrPlayingMusic both check for it.
     */
    private int mIndex = -1;
    private int mStatus = State.STATE_IDLE;
    /**
     * Defaults to 0, which is not PLAY_MODE_SINGLE, so completion advances to the next song until
     * setPlayMode says otherwise.
     */
    private int mPlayMode;
    /**
     * Set by onPrepared and cleared by prepare, stopMusic and onError; seekTo, getProgress and
     * getDuration call the player only while it is true.
     */
    private boolean mPrepared;
    /**
     * A pause during loading clears this, so onPrepared leaves the song paused instead of starting
     * it.
     */
    private boolean mStartWhenPrepared;
    /**
     * Milliseconds to seek to once the song is prepared; 0 means start at the beginning.
     */
    private int mSeekWhenPrepared;
    /**
     * 0 to 100, as MediaPlayer reports it; getBufferedPosition scales the duration by it.
     */
    private int mBufferPercent;
    /**
     * Kept so that each newly prepared song starts at the chosen volume.
     */
    private float mVolume = 1f;

    private MusicManager() {
    }

    public static synchronized MusicManager get() {
        if (sInstance == null) {
            sInstance = new MusicManager();
        }
        return sInstance;
    }

    public static boolean isPlaying() {
        return get().mStatus == State.STATE_PLAYING;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Plays the song from its start. A song not yet in the play list is appended to it.
     */
    public void playMusicByInfo(SongInfo info) {
        if (info == null) {
            return;
        }
        // indexOf relies on SongInfo's equals, so a song counts as already listed whenever equals
        // says so.
        int index = mPlayList.indexOf(info);
        if (index < 0) {
            mPlayList.add(info);
            index = mPlayList.size() - 1;
        } else {
            // The newest copy wins, so a changed url or name is played and shown.
            mPlayList.set(index, info);
        }
        play(index);
    }

    public void playMusicByIndex(int index) {
        if (index >= 0 && index < mPlayList.size()) {
            play(index);
        }
    }

    public void playNext() {
        if (!mPlayList.isEmpty()) {
            // Wraps at the end: with 3 songs and mIndex 2, (2 + 1) % 3 = 0. With mIndex still -1
            // it plays index 0.
            play((mIndex + 1) % mPlayList.size());
        }
    }

    public void playPre() {
        if (!mPlayList.isEmpty()) {
            // Adding the size keeps the value non-negative before %: with 3 songs and mIndex 0, (0
            // - 1 + 3) % 3 = 2, the last song.
            play((mIndex - 1 + mPlayList.size()) % mPlayList.size());
        }
    }

    private void play(int index) {
        SongInfo song = mPlayList.get(index);
        // The index is set before listeners hear onMusicSwitch, so getCurrPlayingMusic already
        // returns the new song inside their callbacks.
        mIndex = index;
        for (OnPlayerEventListener l : mListeners) {
            l.onMusicSwitch(song);
        }
        prepare(song);
    }

    private void prepare(SongInfo song) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
        } else {
            // reset returns the player to its idle state, which setDataSource needs before a new
            // source can be set.
            mPlayer.reset();
        }
        mPrepared = false;
        mStartWhenPrepared = true;
        // Each new song starts at 0; a seekTo made after this point but before onPrepared is kept
        // and applied.
        mSeekWhenPrepared = 0;
        String url = song.getSongUrl();
        // Local files are whole from the start; streams report their buffering as they go.
        mBufferPercent = url != null && url.startsWith("http") ? 0 : 100;
        // Listeners get onAsyncLoading(false) here and onAsyncLoading(true) from onPrepared.
        mStatus = State.STATE_ASYNC_LOADING;
        for (OnPlayerEventListener l : mListeners) {
            l.onAsyncLoading(false);
        }
        try {
            mPlayer.setDataSource(url);
            mPlayer.setVolume(mVolume, mVolume);
            // prepareAsync returns at once; onPrepared or onError runs later.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("MusicManager, cannot play " + url + ": " + e);
            // A url that cannot be set goes the same way as a player error: the status becomes
            // STATE_ERROR and listeners get onError.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mSeekWhenPrepared > 0) {
            // The seek comes before start, so playback begins at the kept position.
            mp.seekTo(mSeekWhenPrepared);
        }
        for (OnPlayerEventListener l : mListeners) {
            l.onAsyncLoading(true);
        }
        if (mStartWhenPrepared) {
            start();
        } else {
            // A prepared but paused song keeps mPrepared true, so resumeMusic only has to call
            // start.
            mStatus = State.STATE_PAUSED;
        }
    }

    private void start() {
        mPlayer.start();
        mStatus = State.STATE_PLAYING;
        // The notification's buttons act through PlaylistService, so it runs once a song plays.
        Context app = MyApplication.getInstance();
        // sActive is a static flag of PlaylistService; the service is started only while it is
        // false.
        if (!PlaylistService.sActive) {
            app.startService(new Intent(app, PlaylistService.class));
        }
        SongInfo song = getCurrPlayingMusic();
        // The last argument tells NotificationUtil whether the list holds more than one song.
        NotificationUtil.getInstance().showMusicNotification(song.getSongName(), song.getArtist(), song.getSongId(), mPlayList.size() > 1);
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayerStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before the listeners run, so any status other than STATE_PAUSED afterwards means a
        // listener changed the player.
        mStatus = State.STATE_PAUSED;
        SongInfo song = getCurrPlayingMusic();
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayCompletion(song);
        }
        // A listener may already have started another song.
        if (mPlayMode != PLAY_MODE_SINGLE && mStatus == State.STATE_PAUSED && mPlayList.size() > 1) {
            // With only one song, playNext would replay it; the size check lets a lone song end.
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // After an error the player is not used until it is prepared again, so resumeMusic reloads
        // the current song.
        mPrepared = false;
        mStatus = State.STATE_ERROR;
        for (OnPlayerEventListener l : mListeners) {
            l.onError("what:" + what + ", extra:" + extra);
        }
        // Handled here, so MediaPlayer does not report a completion as well.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }

    public void pauseMusic() {
        if (mStatus == State.STATE_PLAYING) {
            mPlayer.pause();
        } else if (mStatus == State.STATE_ASYNC_LOADING) {
            // While loading there is nothing in MediaPlayer to pause yet, so only onPrepared's
            // later start is cancelled.
            mStartWhenPrepared = false;
        } else {
            // Idle, stopped, paused or error: nothing changes and listeners are not told.
            return;
        }
        mStatus = State.STATE_PAUSED;
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayerPause();
        }
    }

    /**
     * Goes on from where the song paused; after a stop or an error the current song is loaded again.
     */
    public void resumeMusic() {
        if (mStatus == State.STATE_PLAYING || mIndex < 0) {
            return;
        }
        // After a normal pause, mPrepared is still true, and start continues from the paused
        // position.
        if (mPrepared) {
            start();
        } else if (mStatus == State.STATE_PAUSED) {
            // Paused while still loading.
            mStartWhenPrepared = true;
            mStatus = State.STATE_ASYNC_LOADING;
        } else {
            // Reached after a stop or an error; the song reloads from position 0.
            prepare(mPlayList.get(mIndex));
        }
    }

    public void stopMusic() {
        if (mPlayer != null && mPrepared) {
            // MediaPlayer.stop belongs to prepared states; while the song is still loading, reset
            // is used instead to drop the pending prepare.
            mPlayer.stop();
        } else if (mPlayer != null) {
            mPlayer.reset();
        }
        mPrepared = false;
        mStatus = State.STATE_STOP;
        for (OnPlayerEventListener l : mListeners) {
            l.onPlayerStop();
        }
    }

    /**
     * Position in milliseconds. Before the song has loaded, it is kept and applied once it has.
     */
    public void seekTo(int position) {
        if (mPrepared) {
            // Milliseconds. Before preparation the value is stored instead, and the next prepare()
            // clears it when a new song begins.
            mPlayer.seekTo(position);
        } else {
            mSeekWhenPrepared = position;
        }
    }

    public long getProgress() {
        // Before preparation this reports the pending seek position, so a seek bar shows where
        // playback will start.
        return mPrepared ? mPlayer.getCurrentPosition() : mSeekWhenPrepared;
    }

    public int getDuration() {
        // A negative duration from the player is reported as 0.
        return mPrepared ? Math.max(mPlayer.getDuration(), 0) : 0;
    }

    /**
     * How far the song has loaded, in milliseconds.
     */
    public long getBufferedPosition() {
        // The cast to long comes before the multiply, because an int duration over 21,474,836 ms
        // times 100 would overflow. Example: 200,000 ms at 50 percent gives 100,000 ms.
        return (long) getDuration() * mBufferPercent / 100;
    }

    public int getStatus() {
        return mStatus;
    }

    public SongInfo getCurrPlayingMusic() {
        // null when nothing has been chosen or the index lies past the end of the list.
        return mIndex >= 0 && mIndex < mPlayList.size() ? mPlayList.get(mIndex) : null;
    }

    public List<SongInfo> getPlayList() {
        return mPlayList;
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            // With no player yet, the value is only stored and applied at the next prepare.
            mPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Removes the music notification that NotificationUtil shows for the player.
     */
    public void stopNotification() {
        NotificationUtil.getInstance().cancelMusicNotification();
    }
}
