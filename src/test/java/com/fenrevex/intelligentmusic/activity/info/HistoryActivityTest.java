/*
 * Robolectric tests of the watch history screen. play records a watched work through
 * SimpleService.postRead and blocks until the call succeeds, and all collects the views with an id
 * that are shown, to count rows and delete buttons. The server's history is read through
 * APIService.getHistory, wrapped by AppRun.answer, to check each delete against it. Edit mode,
 * entered with rl_right, shows the delete buttons; in that mode tv_left clears the whole history.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** The shown views with this id under {@code root}. */
    static List<View> all(View root, int id, List<View> out) {
        // A hidden view is skipped together with its whole subtree, so delete buttons count only
        // once edit mode shows them.
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                out.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    all(((ViewGroup) root).getChildAt(i), id, out);
                }
            }
        }
        // Matches are added to the list the caller passed, and each call site passes a new list so
        // that counts don't build up.
        return out;
    }

    private static void play(String opusId) {
        RecommendModel work = new RecommendModel();
        work.opus_id = opusId;
        // A one-element array lets the callback set a flag that the wait can read; onError leaves
        // it false, so only a success lets the wait end true.
        final boolean[] done = new boolean[1];
        SimpleService.postRead(work, new SimpleService.OnServiceListener<com.fenrevex.intelligentmusic.base.BaseModel>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(com.fenrevex.intelligentmusic.base.BaseModel data) {
                done[0] = true;
            }
        });
        assertTrue(AppRun.await(() -> done[0]));
    }

    @Test
    public void watchedWorksAreListedAndCanBeDeletedOneByOneOrAll() throws Exception {
        AppRun.signIn("6100001101");
        play("20001");
        play("20004");
        play("20005");
        HistoryActivity history = AppRun.start(HistoryActivity.class, new Intent());
        View root = history.findViewById(R.id.recyclerView);
        // One txt_message per row; three works were played, so three rows.
        assertTrue(AppRun.await(() -> all(root, R.id.txt_message, new ArrayList<>()).size() == 3));

        AppRun.tap(history.findViewById(R.id.rl_right));
        assertTrue(AppRun.await(() -> !all(root, R.id.delete, new ArrayList<>()).isEmpty()));
        AppRun.tap(all(root, R.id.delete, new ArrayList<>()).get(0));
        UserSteps.toastAfter(history.getString(R.string.delete_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        // Page 0 of the server's history now holds 2 works.
        assertEquals(2, AppRun.answer((rx.Observer<OpusListResponse> o) -> APIService.getHistory(o, 0)).data.size());

        // in edit mode the left button clears everything
        AppRun.tap(history.findViewById(R.id.tv_left));
        assertTrue(AppRun.await(() -> history.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(0, AppRun.answer((rx.Observer<OpusListResponse> o) -> APIService.getHistory(o, 0)).data.size());
    }
    @Test
    public void deleteRemovesTheRowWhoseButtonWasTappedLast() throws Exception {
        AppRun.signIn("6100001102");
        play("20001");
        play("20004");
        // The server's order before the delete, kept to see which work survives.
        List<OpusModel> before = AppRun.answer((rx.Observer<OpusListResponse> o) -> APIService.getHistory(o, 0)).data;
        HistoryActivity history = AppRun.start(HistoryActivity.class, new Intent());
        View root = history.findViewById(R.id.recyclerView);
        AppRun.tap(history.findViewById(R.id.rl_right));
        assertTrue(AppRun.await(() -> all(root, R.id.delete, new ArrayList<>()).size() == 2));

        // Delete is cancelled on the first row, then confirmed on the second.
        AppRun.tap(all(root, R.id.delete, new ArrayList<>()).get(0));
        AppRun.tap(UserSteps.dialog().findViewById(R.id.left));
        AppRun.tap(all(root, R.id.delete, new ArrayList<>()).get(1));
        UserSteps.toastAfter(history.getString(R.string.delete_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        List<OpusModel> after = AppRun.answer((rx.Observer<OpusListResponse> o) -> APIService.getHistory(o, 0)).data;
        assertEquals(1, after.size());
        // The work that remains is the first one, so the delete removed the second row, the last
        // one whose button was tapped.
        assertEquals(before.get(0).id, after.get(0).id);
    }
}
