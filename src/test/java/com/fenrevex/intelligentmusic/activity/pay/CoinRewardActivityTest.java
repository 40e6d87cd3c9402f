/*
 * Drives the coin-reward screen for seed account 1 through its task list and its level list. It
 * first claims a finished task, then uses the R.id.iv_qie_huan toggle to switch to levels and
 * claims a level reward, checking that the coin total grew by that reward. Last, it switches back
 * and taps an unfinished task. Each check waits with AppRun.await, because row counts and state
 * labels change only after the screen's replies arrive.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinRewardActivityTest {

    /**
     * Taps.row counts the header as row 0, so task rows start at index 1; R.id.tv_state is the
     * label holding a row's claim state.
     */
    private static TextView state(ListView list, int row) {
        return Taps.row(list, row).findViewById(R.id.tv_state);
    }

    @Test
    public void doneTasksAndReachedLevelsPayTheirReward() throws Exception {
        Taps.signInSeed(1);
        CoinRewardActivity reward = AppRun.start(CoinRewardActivity.class, new Intent());
        ListView list = reward.findViewById(R.id.listview);
        String claim = reward.getString(R.string.go_to_get_reward);
        String taken = reward.getString(R.string.get_reward);
        // Row 0 is the header; tasks come by weight: share (not done), then publish (done).
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 3 && claim.equals(state(list, 2).getText().toString())));
        // A count of 3 is the header plus two tasks, and the first task must still read as not
        // finished while row 2 is claimable.
        assertEquals(reward.getString(R.string.no_finish), state(list, 1).getText().toString());

        // Tapping a claimable label claims it, and the text turns from go_to_get_reward to
        // get_reward only once the reply lands, so the next check waits for it.
        AppRun.tap(state(list, 2));
        assertTrue(AppRun.await(() -> taken.equals(state(list, 2).getText().toString())));

        // The toggle swaps to the level list, which has four rows, header plus three, with the row
        // at index 2 claimable.
        AppRun.tap(reward.findViewById(R.id.iv_qie_huan));
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 4 && claim.equals(state(list, 2).getText().toString())));
        // The total is read before claiming so the reward can be checked as a difference: a total
        // of N must become N + 10.
        int before = UserSteps.person().total_yinzuan;
        AppRun.tap(state(list, 2));
        assertTrue(AppRun.await(() -> taken.equals(state(list, 2).getText().toString())));
        // level 2 pays its level-up reward
        assertEquals(before + 10, UserSteps.person().total_yinzuan);

        // Switching back must show the three task rows again, with row 1 still not finished.
        AppRun.tap(reward.findViewById(R.id.iv_qie_huan));
        String notDone = reward.getString(R.string.no_finish);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 3 && notDone.equals(state(list, 1).getText().toString())));
        // Tapping an unfinished task claims nothing; it closes the screen with RESULT_OK and
        // KEY_MAIN_INDEX 0, and the default of -1 makes a missing extra fail the check.
        AppRun.tap(state(list, 1));
        assertTrue(reward.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        assertEquals(0, shadowOf(reward).getResultIntent().getIntExtra("KEY_MAIN_INDEX", -1));
    }
}
