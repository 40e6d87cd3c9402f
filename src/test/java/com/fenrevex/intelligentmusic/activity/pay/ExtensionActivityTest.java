/*
 * Covers the two paid promotion flows for one work. The plans screen is opened with a work name
 * and opus_id, and the test waits until its random-plan label has loaded. From there it goes to
 * either the random or the accurate plan screen and pays. The shared pay helper types an amount,
 * taps pay and confirms in the dialog, expecting the success toast; the random flow first checks
 * that an amount below the least is refused.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtensionActivityTest {

    /**
     * Seed account 1 is signed in before start, and waiting for the label to begin with "10 "
     * ensures the plan data is shown before any tap.
     */
    private ExtensionActivity open() throws Exception {
        Taps.signInSeed(1);
        Intent intent = new Intent().putExtra("name", "Morning Light").putExtra("opus_id", "20001");
        ExtensionActivity plans = AppRun.start(ExtensionActivity.class, intent);
        TextView random = plans.findViewById(R.id.tv_sui_btn);
        assertTrue(AppRun.await(() -> random.getText().toString().startsWith("10 ")));
        return plans;
    }

    /** Pays the amount on a promotion screen and confirms; the promotion is made. */
    private void pay(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.edit_money)).setText(amount);
        AppRun.tap(screen.findViewById(R.id.pay));
        // The success toast is expected only after the dialog's right button is tapped, so paying
        // is pay first, then confirm.
        Taps.toastAfter(screen.getString(R.string.promote_success), () -> Taps.tapInDialog(R.id.right));
    }

    @Test
    public void randomPromotionIsPaidAboveTheMinimum() throws Exception {
        ExtensionActivity plans = open();
        // The screen opened by the tap is taken with Taps.next, so later steps act on that screen
        // and not on the plans screen.
        AppRun.tap(plans.findViewById(R.id.rl_random));
        RandomExtensionActivity random = Taps.next(plans, RandomExtensionActivity.class);

        ((EditText) random.findViewById(R.id.edit_money)).setText("5");
        // 5 must be refused with the least_must_min toast while the screen stays open, so pay can
        // then retry with 10 on the same screen.
        Taps.toastAfter(random.getString(R.string.least_must_min), () -> AppRun.tap(random.findViewById(R.id.pay)));
        pay(random, "10");
        assertTrue(random.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(random).getResultCode());
    }

    @Test
    public void accuratePromotionIsPaidForTheChosenAudience() throws Exception {
        ExtensionActivity plans = open();
        // No lower bound is tried here; paying 20 must close the accurate screen in the same way.
        AppRun.tap(plans.findViewById(R.id.rl_accurat));
        AccuratExtensionActivity accurate = Taps.next(plans, AccuratExtensionActivity.class);

        pay(accurate, "20");
        assertTrue(accurate.isFinishing());
    }
}
