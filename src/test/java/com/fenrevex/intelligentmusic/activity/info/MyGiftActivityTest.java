/*
 * Exercises the gifts screen in three tests. The first uses a received gift on a work and checks
 * that the unused count drops. The second opens the gift records, the rules and the ranking from
 * the screen. The third picks a gift, has it used up through the API while the screen is paused,
 * and checks the pick is dropped. Taps supplies seed sign-in, cell lookup, capture of the started
 * activity, dialogs and toasts, while AppRun supplies launching, waiting and reading texts.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.pay.GiftRecordActivity;
import com.fenrevex.intelligentmusic.activity.pay.GiftUseKnowledgeActivity;
import com.fenrevex.intelligentmusic.activity.sing.TrueLoveActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.GiveGiftResponse;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

    /** Whether the grid lists the work {@code name} and not the work {@code not}. */
    private static boolean lists(GridView works, String name, String not) {
        // Gathers every text of every grid cell into one list, so the names are matched as whole
        // texts across all cells.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < works.getAdapter().getCount(); i++) {
            texts.addAll(AppRun.texts(works.getAdapter().getView(i, null, works)));
        }
        // True only when name is present and not is absent, which shows which tab's works the grid
        // holds.
        return texts.contains(name) && !texts.contains(not);
    }

    @Test
    public void aReceivedGiftIsUsedOnAWork() throws Exception {
        Taps.signInSeed(1);
        MyGiftActivity gifts = AppRun.start(MyGiftActivity.class, new Intent());
        TextView unused = gifts.findViewById(R.id.tv_shou_shou);
        String label = gifts.getString(R.string.no_use);
        // The count loads asynchronously; once the label is followed by "(", the number has
        // arrived.
        assertTrue(AppRun.await(() -> unused.getText().toString().startsWith(label + "(")));
        // Drops every non-digit, so a text reading the label then "(3)" gives 3; this works only
        // while the label holds no digits.
        int before = Integer.parseInt(unused.getText().toString().replaceAll("\\D", ""));

        AppRun.tap(gifts.findViewById(R.id.tv_use_gift));
        // With no gift picked, tapping use must only toast select_gift.
        assertEquals(gifts.getString(R.string.select_gift), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppRun.tap(Taps.row((GridView) gifts.findViewById(R.id.gridView), 0).findViewById(R.id.rl_layout));
        AppRun.tap(gifts.findViewById(R.id.tv_use_gift));
        // Taps.next returns the activity that the gifts screen started.
        UseGiftActivity use = Taps.next(gifts, UseGiftActivity.class);

        // the songs tab lists the user's songs, with no "no data" text beside them
        GridView works = use.findViewById(R.id.gridView);
        // Each check also requires the other tab's work to be missing, so a grid that mixes both
        // tabs fails.
        assertTrue(AppRun.await(() -> lists(works, "Sunrise Walk", "Morning Light")));
        AppRun.tap(use.findViewById(R.id.rl_sing));
        assertTrue(AppRun.await(() -> lists(works, "Morning Light", "Sunrise Walk")));
        // The no-data text must stay hidden while works are listed.
        assertFalse(AppRun.onScreen(use.findViewById(R.id.empty_text)));
        AppRun.tap(Taps.row(works, 0).findViewById(R.id.rl_layout));
        // The title bar's right button brings up a count dialog, where 1 is entered.
        AppRun.tap(use.findViewById(R.id.topView).findViewById(R.id.rl_right));
        ((EditText) Taps.dialog().findViewById(R.id.edit_count)).setText("1");
        // Confirming in the dialog must toast use_gift_success, after which the use screen is
        // finishing.
        Taps.toastAfter(use.getString(R.string.use_gift_success), () -> Taps.tapInDialog(R.id.right));
        assertTrue(use.isFinishing());

        MyGiftActivity after = AppRun.start(MyGiftActivity.class, new Intent());
        TextView left = after.findViewById(R.id.tv_shou_shou);
        // A fresh gifts screen must show the count one lower; for example, 3 before gives the
        // label followed by "(2)".
        assertTrue(Taps.awaitText(left, label + "(" + (before - 1) + ")"));
    }

    @Test
    public void recordsRulesAndRankingOpenFromMyGifts() throws Exception {
        Taps.signInSeed(1);
        MyGiftActivity gifts = AppRun.start(MyGiftActivity.class, new Intent());

        AppRun.tap(gifts.findViewById(R.id.tv_gift_record));
        GiftRecordActivity records = Taps.next(gifts, GiftRecordActivity.class);
        // The records list is read at once, with no wait, and its first row must name the giver
        // from the seed data.
        assertTrue(AppRun.texts(Taps.row((ListView) records.findViewById(R.id.listView), 0)).toString().contains("Marco"));

        AppRun.tap(gifts.findViewById(R.id.tv_gift_nodes));
        GiftUseKnowledgeActivity rules = Taps.next(gifts, GiftUseKnowledgeActivity.class);
        // The rules load asynchronously, so the test waits until ll_content shows the expected
        // gift name.
        assertTrue(AppRun.await(() -> AppRun.texts(rules.findViewById(R.id.ll_content)).contains("Crown")));

        // Each page is opened from the original gifts screen, not from the page opened last.
        AppRun.tap(gifts.findViewById(R.id.topView).findViewById(R.id.rl_right));
        TrueLoveActivity ranking = Taps.next(gifts, TrueLoveActivity.class);
        assertTrue(AppRun.await(() -> AppRun.texts(ranking.getWindow().getDecorView()).contains("Marco")));
    }

    @Test
    public void aPickedGiftUsedUpElsewhereMustBePickedAgain() throws Exception {
        Taps.onFreshServer(() -> {
            Taps.signInSeed(2);
            // Marco gives Lina a Rose for Morning Light: she holds a Rose, then the seed's one Guitar
            assertEquals(200, AppRun.answer((Observer<GiveGiftResponse> o) -> APIService.giveGift(o, "1", "20001", "1", "1")).code);
            Taps.signInSeed(1);
            // Built with a controller rather than AppRun.start, so the test can pause and resume
            // the same screen around the server-side change.
            ActivityController<MyGiftActivity> screen = Robolectric.buildActivity(MyGiftActivity.class).setup();
            MyGiftActivity gifts = screen.get();
            GridView grid = gifts.findViewById(R.id.gridView);
            // Picks the second cell, index 1, before the screen is paused.
            AppRun.tap(Taps.row(grid, 1).findViewById(R.id.rl_layout));
            screen.pause();
            // The API call made while the screen is paused is what leaves only one cell; it must
            // answer 200.
            assertEquals(200, AppRun.answer((Observer<BaseModel> o) -> APIService.useGift(o, "2", "1", "20001", "1")).code);
            screen.resume();
            // After resume, the grid must reload down to a single cell.
            assertTrue(AppRun.await(() -> grid.getAdapter().getCount() == 1));
            // The earlier pick must not survive the reload, so tapping use toasts select_gift
            // again.
            Taps.toastAfter(gifts.getString(R.string.select_gift), () -> AppRun.tap(gifts.findViewById(R.id.tv_use_gift)));
        });
    }
}
