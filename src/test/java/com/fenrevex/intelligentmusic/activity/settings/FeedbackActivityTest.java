/*
 * Opens feedback from the settings screen and checks its send rule. An empty note is refused with
 * the feed_back_tip toast and the screen stays open. A typed note is sent, shows feed_back_success
 * and closes the screen.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.widget.EditText;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void adviceIsSentAndTheScreenCloses() throws Exception {
        AppRun.signIn("6100000601");
        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        FeedbackActivity feedback = UserSteps.tap(setting, R.id.rl_fan_kui, FeedbackActivity.class);
        // Nothing has been typed yet, so saving must show the tip and not finish the screen.
        UserSteps.toastAfter(feedback.getString(R.string.feed_back_tip), () -> AppRun.tap(feedback.findViewById(R.id.tv_save)));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.ed_content)).setText("Please add a metronome");
        UserSteps.toastAfter(feedback.getString(R.string.feed_back_success), () -> AppRun.tap(feedback.findViewById(R.id.tv_save)));
        assertTrue(feedback.isFinishing());
    }
}
