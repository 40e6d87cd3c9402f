/*
 * Checks the two push switches for a new account. Push starts off, and each tap saves to the
 * server and updates its switch, with 1 for on and 2 for off.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Test
    public void switchesAreSavedOnTheServerAndShown() throws Exception {
        AppRun.signIn("6100000201");
        PushActivity push = AppRun.start(PushActivity.class, new Intent());
        View open = push.findViewById(R.id.iv_open_push);
        View detail = push.findViewById(R.id.iv_show_detail);
        // Push must start off, so that the first tap turns it on.
        assertFalse(open.isSelected());

        AppRun.tap(open);
        assertTrue(AppRun.await(open::isSelected));
        AppRun.tap(detail);
        assertTrue(AppRun.await(detail::isSelected));
        assertEquals(1, UserSteps.person().push_switch);
        assertEquals(1, UserSteps.person().push_detail_msg);

        AppRun.tap(open);
        assertTrue(AppRun.await(() -> !open.isSelected()));
        assertEquals(2, UserSteps.person().push_switch);
        // Turning push off leaves the detail switch as it was.
        assertTrue(detail.isSelected());
    }
}
