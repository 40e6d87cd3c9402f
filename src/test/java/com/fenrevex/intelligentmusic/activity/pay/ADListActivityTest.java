/*
 * Tests the ad-order list with seed user 1. Opening the first order must show its company text and
 * the row of choices. Accepting must set the state text and hide that row. The title bar's right
 * button opens the rules page, whose top line is sing_guan_rule filled with "10" and "10". Every
 * page is opened from the list screen and caught with Taps.next.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ADListActivityTest {

    @Test
    public void anOrderIsAcceptedAndTheRulesShown() throws Exception {
        Taps.signInSeed(1);
        ADListActivity orders = AppRun.start(ADListActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.listView);
        AppRun.tap(Taps.row(list, 0).findViewById(R.id.rl_image_content));
        LookADActivity order = Taps.next(orders, LookADActivity.class);
        assertEquals("A small cafe by the sea", ((TextView) order.findViewById(R.id.tv_company_info)).getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_select_state).getVisibility());

        AppRun.tap(order.findViewById(R.id.tv_pass));
        TextView state = order.findViewById(R.id.tv_state);
        // The state text arrives asynchronously, so the test waits for alread_agree.
        assertTrue(Taps.awaitText(state, order.getString(R.string.alread_agree)));
        // Checked after the state text has arrived; by then the choice row must be gone.
        assertEquals(View.GONE, order.findViewById(R.id.ll_select_state).getVisibility());

        AppRun.tap(orders.findViewById(R.id.topView).findViewById(R.id.rl_right));
        ADDetailActivity rules = Taps.next(orders, ADDetailActivity.class);
        TextView top = rules.findViewById(R.id.tv_rule_top);
        // The rules text loads asynchronously, so the test waits until it matches the filled
        // string.
        assertTrue(Taps.awaitText(top, rules.getString(R.string.sing_guan_rule, "10", "10")));
    }
}
