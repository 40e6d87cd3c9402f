package com.fenrevex.intelligentmusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistServiceTest {

    private static SongInfo song(String id) {
        SongInfo song = new SongInfo();
        song.setSongId(id);
        song.setSongUrl(AppRun.server.baseUrl() + "media/" + id + ".mp3");
        return song;
    }

    /** Delivers a notification button's action to the receiver that the manifest names for it, as the system does. */
    private static void press(String action) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    @Test
    public void notificationButtonsReachThePlayerWhileThePlaylistServiceRuns() throws Exception {
        AppRun.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<RecommendModel> playList = new ArrayList<>();
        for (String id : new String[]{"20001", "20002"}) {
            RecommendModel model = new RecommendModel();
            model.opus_id = id;
            playList.add(model);
        }
        SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey("KEY_PLAY_LIST"), new Gson().toJson(new ResponseWithKey(playList)));
        Robolectric.buildService(PlaylistService.class).create();
        MusicManager player = MusicManager.get();
        player.playMusicByInfo(song("20001"));
        player.playMusicByInfo(song("20002"));
        assertTrue(AppRun.await(MusicManager::isPlaying));
        // The service keeps the song's place in the user's play list.
        assertEquals(1, PlaylistService.sIndex);

        press("com.fenrevex.nicemusic.android.Action_Lyrics");
        assertTrue(AppRun.await(() -> !MusicManager.isPlaying()));
        press("com.fenrevex.nicemusic.android.Action_Lyrics");
        assertTrue(AppRun.await(MusicManager::isPlaying));

        // Close moves on by one from that place, wrapping at the end of the player's list.
        List<SongInfo> list = player.getPlayList();
        SongInfo next = list.get((PlaylistService.sIndex + 1) % list.size());
        press("com.fenrevex.nicemusic.android.Action_CLOSE");
        assertTrue(AppRun.await(() -> next.equals(player.getCurrPlayingMusic()) && MusicManager.isPlaying()));
    }
}
