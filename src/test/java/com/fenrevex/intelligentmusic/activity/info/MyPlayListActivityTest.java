/*
 * Tests the personal play list in two ways: reordering and deleting, and deleting after selecting
 * all and then none. The songs are added through a raw HTTP post before the screen starts. names
 * reads the list back through APIService.getMySongList, so the checks see what the server holds
 * rather than what the screen shows.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPlayListActivityTest {

    /** Puts a song on the user's list, as the server's other clients can (the app itself has no such call). */
    private static void addSong(String opusId) throws Exception {
        // Posts the form field opus_id to api/song/add on the test server, with the token saved at
        // sign-in as a header; the test fails unless the server answers 200.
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
     * Appends each name followed by ';', in the server's order, so two songs give "A;B;" and an
     * empty list gives "".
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
        AppRun.signIn("6100001601");
        addSong("20001");
        addSong("20002");
        addSong("20003");
        ActivityController<MyPlayListActivity> screen = Robolectric.buildActivity(MyPlayListActivity.class, new Intent()).setup();
        MyPlayListActivity play = screen.get();
        ListView list = play.findViewById(R.id.play_list_view);
        // Waits until the adapter exists and holds all three added songs before any drag.
        assertTrue(AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // drag the last song to the top, then leave: the new order is saved
        play.drop(2, 0);
        screen.pause();
        // City Words, the third song added, must now lead, and the other two keep their order.
        assertTrue(AppRun.await(() -> "City Words;Morning Light;Rain Melody;".equals(names())));
        // Resuming keeps the same screen instance in use for the edit steps.
        screen.resume();

        // in edit mode each row shows its check box and its drag handle
        AppRun.tap(play.findViewById(R.id.rl_right));
        // Edit mode lays the rows out again, so the test waits for a second child whose drag
        // handle is on screen.
        assertTrue(AppRun.await(() -> list.getChildCount() > 1
                && AppRun.onScreen(list.getChildAt(1).findViewById(R.id.drag_handle))));
        // Child 1 is the second row, which holds Morning Light after the reorder.
        View row = list.getChildAt(1);
        assertEquals("Morning Light", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        AppRun.tap(row.findViewById(R.id.check));
        AppRun.tap(play.findViewById(R.id.delete));
        // Delete asks in a dialog; its right button confirms and must toast delete_success.
        UserSteps.toastAfter(play.getString(R.string.delete_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        // Both the adapter and the server list are checked right after the toast, with no wait.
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
        // Tapped twice, following the test's name: first to select all, then to select none.
        AppRun.tap(play.findViewById(R.id.tv_left));
        AppRun.tap(play.findViewById(R.id.tv_left));
        AppRun.tap(play.findViewById(R.id.delete));
        // With nothing checked, delete must not show the confirm dialog, and both songs stay.
        assertFalse(UserSteps.dialog() instanceof SimpleDialog && UserSteps.dialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
    }
}
