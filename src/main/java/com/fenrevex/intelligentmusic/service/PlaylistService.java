/*
 * Keeps a background service running beside MusicManager so that play-list state outlives screen
 * changes. The static fields hold the current index, the last play-list and home songs, and their
 * saved progress. onCreate listens to the player, seeds sIndex, starts a progress timer and
 * registers a broadcast receiver, and onDestroy undoes each step. Song switches update the saved
 * play-list song, and onPlayerStart seeks a newly started song back to its saved progress,
 * checking the home song first.
 */
package com.fenrevex.intelligentmusic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.SingActivity;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.musiclibrary.manager.TimerTaskManager;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.util.List;

/**
 * 单独保存歌曲列表
 */

public class PlaylistService extends Service implements OnPlayerEventListener {
    /**
     * Other classes read this to learn whether the service is running; onCreate sets it and
     * onDestroy clears it.
     */
    public static boolean sActive = false;//播放服务是否存在
    public static List<SongInfo> sSonglist;//列表list
    /**
     * Set by onMusicSwitch to the song's place in the player's list, which next and previous step
     * through. The timer records progress only while this is above -1.
     */
    public static int sIndex;//当前歌曲位置
    /**
     * The timer writes this while a list song plays. It drops to 0 when a different play-list song
     * switches in, and onPlayerStart seeks to it once and then clears it.
     */
    public static long sPlaylistProgress;//列表歌曲播放进度
	public static long sHomeSongProgress;//当首页播放单曲，然后进入歌单首页时，把当前播放的进度纪录下来
    public static SongInfo sHomeSongInfo;//上一次播放的单个歌曲封装类,(上一页为主页面时，即在home页播放的单首歌曲)
    public static SongInfo sPlaylistSongInfo;//上一次播放的歌单歌曲封装类
    private TimerTaskManager mTimerTaskManager;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        sActive = true;
        MusicManager.get().addPlayerEventListener(this);
        // The song that started this service has already switched in.
        sIndex = MusicManager.get().getPlayList().indexOf(MusicManager.get().getCurrPlayingMusic());
        initTimer();
        // The receiver reacts only to intents with this action and must be unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("mqtt_broadcast_immetalk_intent_filter_new");
        registerReceiver(mReceiver, filter);
    }

    private void initTimer() {
        mTimerTaskManager = new TimerTaskManager();
        // Runs on each scheduled tick and copies the player position for whichever song is
        // playing, so a later restart of that song can resume from it.
        mTimerTaskManager.setUpdateProgressTask(new Runnable() {
            @Override
            public void run() {
                if (sIndex>-1&&MusicManager.isPlaying()) {
                    sPlaylistProgress=MusicManager.get().getProgress();
                }
            }
        });
        mTimerTaskManager.scheduleSeekBarUpdate();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate: it stops listening, stops the notification and the timer, unregisters
        // the receiver and clears the show-play-list flag.
        super.onDestroy();
        LogUtil.d("onDestroy");
        sActive = false;
        MusicManager.get().removePlayerEventListener(this);
        MusicManager.get().stopNotification();
        mTimerTaskManager.stopSeekBarUpdate();
        unregisterReceiver(mReceiver);
		SharedPrefsHelper.putValue("KEY_SHOW_PLAY_LIST",false);
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without this extra read as -1 and are ignored, because only type 0 is
            // handled.
            int action = intent.getIntExtra("mqtt_broadcast_immetalk_push_type_key_new", -1);
            if (action == 0) {
                String state = intent.getStringExtra("state");
                if ("0".equals(state)) {
                    if (MusicManager.isPlaying()) {
                        MusicManager.get().pauseMusic();
                    } else {
                        MusicManager.get().resumeMusic();
                    }
                } else if ("1".equals(state)) {
                    int mode = SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_MEDIA_MOOD"), 1);
                    // Mode 1 wraps the index with a modulo. With 5 songs and sIndex 4 it plays
                    // index 0. The size check avoids a modulo by zero on an empty list, and any
                    // other mode leaves the choice to playNext.
                    if (mode == 1) {
                        int size = MusicManager.get().getPlayList().size();
                        if (size > 0) {
                            MusicManager.get().playMusicByIndex((sIndex + 1) % size);
                        }
                    } else {
                        MusicManager.get().playNext();
                    }
                } else if ("2".equals(state)) {
                    int mode = SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_MEDIA_MOOD"), 1);
                    if (mode == 1) {
                        int size = MusicManager.get().getPlayList().size();
                        if (size > 0) {
                            // Adding size before the modulo keeps the index non-negative: with 5
                            // songs and sIndex 0 it plays (0 - 1 + 5) % 5 = 4.
                            MusicManager.get().playMusicByIndex((sIndex - 1 + size) % size);
                        }
                    } else {
                        MusicManager.get().playPre();
                    }
                }
            }
        }
    };

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMusicSwitch(SongInfo music) {
		// indexOf gives -1 for a song missing from the player's list, which also stops the timer
		// from recording progress.
		sIndex = MusicManager.get().getPlayList().indexOf(music);
		// A song not in the saved play list (index -1) leaves sPlaylistSongInfo untouched.
		int index = SimpleService.findPositionInList(music.getSongId());
		if (index>-1) {
            //上一页为主页面时，不记录歌单位置
            if(SharedPrefsHelper.getValue("KEY_MAIN_INDEX",-1)==0&&MainActivity.sMainActive)return;
			// Progress is kept when the same song switches in again, so onPlayerStart can resume
			// it. The early return above leaves both the song and its progress unchanged.
			if (!music.equals(sPlaylistSongInfo)) {
				sPlaylistProgress = 0;
			}
			sPlaylistSongInfo=music;
		}
    }

    @Override
    public void onPlayerStart() {
        LogUtil.d("onPlayerStart");
		// Whenever sHomeSongInfo is set, the play-list branch is skipped, even if the home song is
		// not the one starting.
		if (sHomeSongInfo != null && MusicManager.get().getCurrPlayingMusic()!=null) {
			
			LogUtil.d("onPlayerStart, shome:" + sHomeSongInfo.getSongId() + ", " + sHomeSongInfo.getSongName()+
					", current:"+ MusicManager.get().getCurrPlayingMusic().getSongId()+", "+
					MusicManager.get().getCurrPlayingMusic().getSongName()+", progress:"+sHomeSongProgress);
			
			// Zeroing after the seek applies the saved position only once, so the next start of
			// that song plays from the beginning.
			if (sHomeSongInfo.equals(MusicManager.get().getCurrPlayingMusic()) && sHomeSongProgress > 0) {
				MusicManager.get().seekTo((int) sHomeSongProgress);
				sHomeSongProgress = 0;
			}
		} else if (sPlaylistSongInfo != null && MusicManager.get().getCurrPlayingMusic()!=null){
			
			LogUtil.d("onPlayerStart, shome:" + sPlaylistSongInfo.getSongId() + ", " + sPlaylistSongInfo.getSongName()+
					", current:"+ MusicManager.get().getCurrPlayingMusic().getSongId()+", "+
					MusicManager.get().getCurrPlayingMusic().getSongName()+", progress:"+sPlaylistProgress);
			
			if (sPlaylistSongInfo.equals(MusicManager.get().getCurrPlayingMusic()) && sPlaylistProgress > 0) {
				MusicManager.get().seekTo((int) sPlaylistProgress);
				sPlaylistProgress = 0;
			}
		}
    }

    @Override
    public void onPlayerPause() {
        LogUtil.d("onPlayerPause");
        if (!SingActivity.sSingActive) {
            if (MusicDetailActivity.sActive) {
            } else {
            }
        }
    }

    @Override
    public void onPlayCompletion(SongInfo songInfo) {
        LogUtil.e("onPlayCompletion");
    }

    @Override
    public void onPlayerStop() {
        LogUtil.d("onPlayerStop");
        if (!SingActivity.sSingActive) {
            if (MusicDetailActivity.sActive) {
            } else {
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.d("onError, errorMsg:" + errorMsg);
        if (!SingActivity.sSingActive) {
            if (MusicDetailActivity.sActive) {
            } else {
            }
        }
    }

    @Override
    public void onAsyncLoading(boolean isFinishLoading) {
        LogUtil.d("onAsyncLoading, isFinishLoading:" + isFinishLoading);
        if (!SingActivity.sSingActive) {
            if (MusicDetailActivity.sActive) {
            } else {
            }
        }
    }

}
