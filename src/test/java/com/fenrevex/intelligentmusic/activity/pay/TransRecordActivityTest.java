/*
 * Walks from the wallet screen to the list of transaction records and into one record's detail,
 * for seed account 1. The wallet amounts are put in shared preferences before the screen starts,
 * because the screen shows them as it opens. Each later screen is reached by a tap and then taken
 * with Taps.next.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransRecordActivityTest {

    @Test
    public void walletShowsRecordsAndTheirDetail() throws Exception {
        Taps.signInSeed(1);
        // The Me page keeps these from getPersonData.
        SharedPrefsHelper.putValue("TOTAL_BALANCE", 100);
        SharedPrefsHelper.putValue("UNDELIVERED_BALANCE", 30);
        UserCoinActivity wallet = AppRun.start(UserCoinActivity.class, new Intent());
        // The spendable amount is the total less the undelivered part: 100 - 30 shows as 70.
        assertEquals("70", ((TextView) wallet.findViewById(R.id.tv_can_money)).getText().toString());

        // The records entry is the right-hand button inside the top bar view, so it is looked up
        // within R.id.topView.
        AppRun.tap(wallet.findViewById(R.id.topView).findViewById(R.id.rl_right));
        TransRecordActivity records = Taps.next(wallet, TransRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // The row's texts double as the failure message, so a failing run shows what the first
        // record actually holds.
        assertTrue(AppRun.texts(Taps.row(list, 0)).toString(), AppRun.texts(Taps.row(list, 0)).contains("transfer"));

        AppRun.tap(Taps.row(list, 0).findViewById(R.id.layout));
        TransDetailActivity detail = Taps.next(records, TransDetailActivity.class);
        // The detail of the first record shows its amount with a plus sign and the other party's
        // name.
        assertEquals("+20", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("Marco", ((TextView) detail.findViewById(R.id.tv_person_1)).getText().toString());
    }
}
