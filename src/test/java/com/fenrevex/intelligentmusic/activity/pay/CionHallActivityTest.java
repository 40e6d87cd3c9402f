/*
 * Checks that picking a coin package and tapping the pay dialog's button closes the dialog without
 * changing the balance. A second hall screen must show the same balance text as before. The three
 * package views fill into ll_content asynchronously, so the test waits for them first.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.PayBottomDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CionHallActivityTest {

    @Test
    public void buyingCoinsDoesNotGoThrough() throws Exception {
        Taps.signInSeed(2);
        CionHallActivity hall = AppRun.start(CionHallActivity.class, new Intent());
        ViewGroup packages = hall.findViewById(R.id.ll_content);
        assertTrue(AppRun.await(() -> packages.getChildCount() == 3));
        String balance = ((TextView) hall.findViewById(R.id.tv_have_money)).getText().toString();
        // The first package must offer 60 coins.
        assertEquals("60", ((TextView) packages.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        AppRun.tap(packages.getChildAt(0).findViewById(R.id.tv_money));
        PayBottomDialog pay = (PayBottomDialog) Taps.dialog();
        assertTrue(pay.isShowing());
        // Tapping tv_btn must close the dialog.
        AppRun.tap(pay.findViewById(R.id.tv_btn));
        assertFalse(pay.isShowing());

        CionHallActivity again = AppRun.start(CionHallActivity.class, new Intent());
        TextView shown = again.findViewById(R.id.tv_have_money);
        // Waits until the new screen's balance text matches the one read before.
        assertTrue(Taps.awaitText(shown, balance));
    }
}
