/*
 * Opens the score screen with a balance in its intent and checks that figure shows at once, while
 * the ledger fills in later with a +50 entry and its type label.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZingScoreActivityTest {

    @Test
    public void showsTheBalanceAndTheLedger() throws Exception {
        AppRun.signIn("86", "13800000001");
        ZingScoreActivity zing = AppRun.start(ZingScoreActivity.class, new Intent().putExtra("ZingNum", "50.0"));
        assertEquals("50.0", ((TextView) zing.findViewById(R.id.tv_zing_score)).getText().toString());
        // The ledger is polled since its rows come after the screen starts; the label is checked
        // once they exist.
        assertTrue(AppRun.await(() -> AppRun.texts(zing.findViewById(R.id.rv_score_list)).contains("+50")));
        assertTrue(AppRun.texts(zing.findViewById(R.id.rv_score_list)).contains(zing.getString(R.string.zing_item_type1)));
    }
}
