/*
 * On a fresh server, signs in a seeded user and opens the fame ranking, where Lina must lead and
 * show a mutual follow. Following Yuki from that row is confirmed by a toast, and reloading the
 * ranking must show the row marked as followed. row scans the adapter by name and returns the
 * laid-out row so it can be tapped.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fame ranking: most-followed users first, followed from their rows. */
@RunWith(RobolectricTestRunner.class)
public class RankingsActivityTest {

    @Test
    public void fameRankingPutsTheMostFollowedFirstAndFollowsFromARow() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            // type 1 with name "Fame" opens the fame ranking.
            RankingsActivity rank = AppRun.start(RankingsActivity.class, new Intent().putExtra("type", 1).putExtra("name", "Fame"));
            ListView users = rank.findViewById(R.id.listView);
            // Lina has two fans and heads the list; Marco follows her and she follows him.
            assertTrue(AppRun.await(() -> "Lina".equals(((TextView) rank.findViewById(R.id.tv_user_name)).getText().toString())));
            // Both this state and the name above come from the first matching view in the screen,
            // which is the leading row.
            assertEquals(rank.getString(R.string.each_guan_zhu), ((TextView) rank.findViewById(R.id.tv_state)).getText().toString());

            // Tapping cancel on Yuki's row sends the follow, and toastAfter expects
            // guan_zhu_success.
            Taps.toastAfter(rank.getString(R.string.guan_zhu_success), () -> AppRun.tap(row(users, "Yuki").findViewById(R.id.cancel)));
            // The ranking loaded again from the stand-in shows the new follow.
            AppRun.tap(rank.findViewById(R.id.right));
            // row can return null while the list reloads, so it is checked before its cancel text
            // is read.
            assertTrue(AppRun.await(() -> row(users, "Yuki") != null && rank.getString(R.string.yi_guan_zhu).equals(
                    ((TextView) row(users, "Yuki").findViewById(R.id.cancel)).getText().toString())));
        });
    }

    private static View row(ListView users, String name) {
        // Position 0 is not searched; getView builds a fresh row to read the name, and AppRun.row
        // returns the row on screen for tapping.
        for (int i = 1; i < users.getAdapter().getCount(); i++) {
            View row = users.getAdapter().getView(i, null, users);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return AppRun.row(users, i);
            }
        }
        return null;
    }
}
