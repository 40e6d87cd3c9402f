/*
 * Runs a full boost reward on a fresh server: the user boosts a card by 2, the Home tab then
 * offers the AwardedDialog, and its confirm button opens the claim form. The form stays disabled
 * until a country is picked from SelectAreaNumActivity, whose result is routed back by hand. Once
 * the form is sent, returning to Home must raise no new dialog; the stored boost rate shows when
 * the server has answered.
 */
package com.fenrevex.intelligentmusic.activity.gift;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.settings.SelectAreaNumActivity;
import com.fenrevex.intelligentmusic.dialog.AwardedDialog;
import com.fenrevex.intelligentmusic.dialog.GiftResultDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A boost earns a reward that the Home screen offers until its claim form is sent. */
@RunWith(RobolectricTestRunner.class)
public class GiftDataActivityTest {

    @Test
    public void boostRewardIsOfferedOnHomeAndClaimedWithTheForm() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(1);
            // The overlay permission is granted before MainActivity starts.
            ShadowSettings.setCanDrawOverlays(true);
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            // This boosts the card titled Rooftop Steps in channel "1".
            AppRun.tap(Feeds.card(Feeds.channel(main, "1"), "Rooftop Steps").itemView.findViewById(R.id.tv_boost_count));
            assertTrue(AppRun.await(() -> Taps.dialog() != null && Taps.dialog().isShowing() && Taps.dialog().findViewById(R.id.edit_boost) != null));
            ((EditText) Taps.dialog().findViewById(R.id.edit_boost)).setText("2");
            // The boost is sent in two steps, then a confirmation whose right button brings the
            // success toast.
            Taps.tapInDialog(R.id.tv_boost_ensure);
            Taps.toastAfter(main.getString(R.string.boost_success), () -> Taps.tapInDialog(R.id.right));

            AppRun.tap(main.findViewById(R.id.tab_home_layout));
            // Returning to Home after the boost must bring up the reward offer.
            assertTrue(AppRun.await(() -> Taps.dialog() instanceof AwardedDialog && Taps.dialog().isShowing()));
            Taps.tapInDialog(R.id.tv_ensure);
            GiftDataActivity form = Taps.next(main, GiftDataActivity.class);
            assertEquals(AppRun.server.baseUrl() + "share/Index/boost/reward", form.getIntent().getStringExtra("rewardUrl"));
            ((EditText) form.findViewById(R.id.tv_gift_full_name)).setText("Lina Rossi");
            ((EditText) form.findViewById(R.id.tv_gift_data_wallet_address)).setText("0xabc123");
            ((EditText) form.findViewById(R.id.tv_gift_data_gift_email)).setText("lina@example.com");
            // With name, wallet and email filled but no country, submit stays disabled.
            assertFalse(form.findViewById(R.id.btn_gift_submit).isEnabled());
            AppRun.tap(form.findViewById(R.id.nrl_gift_data_country));
            // Peeking keeps the started intent, which is needed later to deliver the picker's
            // result to the form.
            Intent toAreas = shadowOf(form).peekNextStartedActivity();
            SelectAreaNumActivity areas = Taps.next(form, SelectAreaNumActivity.class);
            ListView list = areas.findViewById(R.id.listView);
            // The row is captured before the tap so that its name can be compared with what the
            // form shows.
            View row = Taps.row(list, 2);
            AppRun.tapRow(list, 2);
            shadowOf(form).receiveResult(toAreas, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
            assertEquals(((TextView) row.findViewById(R.id.area_item_name)).getText().toString(),
                    ((TextView) form.findViewById(R.id.ntv_gift_data_country)).getText().toString());
            // Once a country is set, every required field is filled and submit turns on.
            assertTrue(form.findViewById(R.id.btn_gift_submit).isEnabled());
            AppRun.tap(form.findViewById(R.id.btn_gift_submit));
            assertTrue(AppRun.await(() -> Taps.dialog() instanceof GiftResultDialog && Taps.dialog().isShowing()));
            // Closing the result dialog also finishes the form.
            Taps.tapInDialog(R.id.btn_tv);
            assertTrue(form.isFinishing());

            // Claimed, the reward is no longer offered: no dialog once the app has the server's
            // answer (it keeps the answer's boost rate).
            Dialog claimed = Taps.dialog();
            // Minus one marks the rate as not yet received; the wait below ends only when a server
            // answer overwrites it.
            SharedPrefsHelper.putValue("BOOST_RATE", -1);
            AppRun.tap(main.findViewById(R.id.tab_home_layout));
            assertTrue(AppRun.await(() -> SharedPrefsHelper.getValue("BOOST_RATE", -1) != -1));
            // The latest dialog is still the one from before the tap, so Home showed nothing new.
            assertEquals(claimed, ShadowDialog.getLatestDialog());
        });
    }
}
