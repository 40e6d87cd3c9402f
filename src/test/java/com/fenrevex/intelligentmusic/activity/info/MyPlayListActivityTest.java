/*
 * Robolectric tests of the user's playlist screen. Each test signs in a separate account, seeds
 * the server list with addSong, and opens MyPlayListActivity. Results are checked in the list view
 * and in the server's copy, which names() reads back. The tests cover a drag reorder saved on
 * pause and deleting checked rows in edit mode after a confirm dialog. They also check that
 * select-all tapped twice lets delete do nothing, and that deleting one song keeps another
 * playing.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.service.PlaylistService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPlayListActivityTest {

    /** Puts a song on the user's list, as the server's other clients can (the app itself has no such call). */
    private static void addSong(String opusId) throws Exception {
        // Posts a form to the test server's api/song/add with the saved token header, so the song
        // lands on the signed-in account's list. The 200 assert stops the test if seeding fails.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server.baseUrl() + "api/song/add").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", SharedPrefsHelper.getValue("token", ""));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("opus_id=" + opusId).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Joins the server list's song names, each followed by ';', so the order is part of the
     * result, e.g. "City Words;Morning Light;Rain Melody;".
     */
    private static String names() {
        StringBuilder sb = new StringBuilder();
        for (com.fenrevex.intelligentmusic.bean.RecommendModel o : AppRun.answer((rx.Observer<ResponseWithKey> ob) -> APIService.getMySongList(ob)).data) {
            sb.append(o.name).append(';');
        }
        return sb.toString();
    }

    @Test
    public void reorderAndRemoveSongsOfMyList() throws Exception {
        // A new account per test keeps each server list at exactly the songs added below.
        AppRun.signIn("6100001601");
        addSong("20001");
        addSong("20002");
        addSong("20003");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MyPlayListActivity> screen = Robolectric.buildActivity(MyPlayListActivity.class, new Intent()).setup();
        MyPlayListActivity play = screen.get();
        ListView list = play.findViewById(R.id.play_list_view);
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // drag the last song to the top, then leave: the new order is saved
        play.drop(2, 0);
        // Pausing is what saves the order. The awaited server order shows the song dragged from
        // position 2 first, and the other two shifted down one place.
        screen.pause();
        assertTrue(AppRun.await(() -> "City Words;Morning Light;Rain Melody;".equals(names())));
        // Resumed so that the edit-mode taps below act on an active screen.
        screen.resume();

        // in edit mode each row shows its check box and its drag handle
        AppRun.tap(play.findViewById(R.id.rl_right));
        // Row 1 is used because its drag handle must be on screen once edit mode is on.
        assertTrue(AppRun.await(() -> list.getChildCount() > 1
                && AppRun.onScreen(list.getChildAt(1).findViewById(R.id.drag_handle))));
        // After the reorder the second row is Morning Light, so that song is the one checked and
        // deleted.
        View row = list.getChildAt(1);
        assertEquals("Morning Light", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        AppRun.tap(row.findViewById(R.id.check));
        AppRun.tap(play.findViewById(R.id.delete));
        // The confirm dialog's right button is tapped, with the delete_success toast expected as a
        // result.
        UserSteps.toastAfter(play.getString(R.string.delete_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        // Exactly one row is gone, and the server list lost the same song.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("City Words;Rain Melody;", names());
    }

    @Test
    public void deleteAfterSelectingAllThenNoneRemovesNoSong() throws Exception {
        AppRun.signIn("6100001602");
        addSong("20001");
        addSong("20002");
        MyPlayListActivity play = Robolectric.buildActivity(MyPlayListActivity.class, new Intent()).setup().get();
        ListView list = play.findViewById(R.id.play_list_view);
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        AppRun.tap(play.findViewById(R.id.rl_right));
        // Tapping tv_left twice selects every row and then none.
        AppRun.tap(play.findViewById(R.id.tv_left));
        AppRun.tap(play.findViewById(R.id.tv_left));
        AppRun.tap(play.findViewById(R.id.delete));
        // With nothing checked, delete must open no confirm dialog, and the list keeps both songs.
        assertFalse(UserSteps.dialog() instanceof SimpleDialog && UserSteps.dialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Id of the song the music manager holds as current, or null when nothing is current.
     */
    private static String playing() {
        return MusicManager.get().getCurrPlayingMusic() == null ? null : MusicManager.get().getCurrPlayingMusic().getSongId();
    }

    @Test
    public void deletingAnotherSongKeepsTheListSongPlaying() throws Exception {
        Feeds.phone();
        AppRun.signIn("6100001603");
        addSong("20001");
        addSong("20002");
        MyPlayListActivity play = Robolectric.buildActivity(MyPlayListActivity.class, new Intent()).setup().get();
        ListView list = play.findViewById(R.id.play_list_view);
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The user plays the first song; the system starts the service that the player asks for.
        AppRun.tap(AppRun.row(list, 0));
        Taps.next(play, MusicDetailActivity.class);
        // The player's id for the first row is expected to be 20001_3, and the player must be
        // running.
        assertTrue(AppRun.await(() -> "20001_3".equals(playing()) && MusicManager.isPlaying()));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records started services, so the one the player asked for is built from
        // that intent and created here. This lets it keep the list's song.
        Robolectric.buildService(PlaylistService.class, shadowOf(app).getNextStartedService()).create();
        // Then the second, which the service now keeps as the list's song.
        AppRun.tap(AppRun.row(list, 1));
        Taps.next(play, MusicDetailActivity.class);
        // The second row now plays, and the service holds it as the list's song.
        assertTrue(AppRun.await(() -> "20002_3".equals(playing()) && MusicManager.isPlaying()));

        // Deleting the first song leaves the second one playing.
        AppRun.tap(play.findViewById(R.id.rl_right));
        // Only the first song, which no longer plays, is checked for deletion.
        AppRun.tap(AppRun.row(list, 0).findViewById(R.id.check));
        AppRun.tap(play.findViewById(R.id.delete));
        UserSteps.toastAfter(play.getString(R.string.delete_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        assertEquals(1, list.getAdapter().getCount());
        // The playing song and the playing state are unchanged after the other song is deleted.
        assertEquals("20002_3", playing());
        assertTrue(MusicManager.isPlaying());
    }
}
