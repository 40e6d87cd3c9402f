/*
 * Tests the privacy screen and its two sub-screens, each test signing in its own number. Switches
 * are tapped one by one, and each wait on isSelected lets the reply land before the next tap. The
 * stored value is 1 after one tap turns a switch on and 2 after a second tap turns it back off.
 * The blacklist test first adds a block through APIService, then removes it from the list and
 * checks that a newly opened list is empty.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void privacySwitchesAreSavedOnTheServer() throws Exception {
        AppRun.signIn("6100000301");
        PrivacyActivity privacy = AppRun.start(PrivacyActivity.class, new Intent());
        View personal = privacy.findViewById(R.id.iv_open_personal);
        View money = privacy.findViewById(R.id.iv_open_money);
        View message = privacy.findViewById(R.id.iv_open_message);

        AppRun.tap(personal);
        assertTrue(AppRun.await(personal::isSelected));
        AppRun.tap(money);
        assertTrue(AppRun.await(money::isSelected));
        AppRun.tap(message);
        assertTrue(AppRun.await(message::isSelected));
        // A second tap on the personal switch turns it back off.
        AppRun.tap(personal);
        assertTrue(AppRun.await(() -> !personal.isSelected()));

        // Personal was tapped twice, so it is stored as 2; money and message were tapped once
        // each, so they are stored as 1.
        assertEquals(2, UserSteps.person().open_personal_msg);
        assertEquals(1, UserSteps.person().open_money);
        assertEquals(1, UserSteps.person().open_receive_msg);
    }

    @Test
    public void letOthersFindMeByPhoneOrId() throws Exception {
        AppRun.signIn("6100000302");
        PrivacyActivity privacy = AppRun.start(PrivacyActivity.class, new Intent());
        AddMyWayActivity way = UserSteps.tap(privacy, R.id.rl_add_my, AddMyWayActivity.class);
        View byId = way.findViewById(R.id.iv_by_id);
        View byPhone = way.findViewById(R.id.iv_by_phone);

        AppRun.tap(byId);
        assertTrue(AppRun.await(byId::isSelected));
        AppRun.tap(byPhone);
        assertTrue(AppRun.await(byPhone::isSelected));
        AppRun.tap(byPhone);
        assertTrue(AppRun.await(() -> !byPhone.isSelected()));

        // By id was turned on once, so it is 1; by phone went on and then off, so it is 2.
        assertEquals(1, UserSteps.person().search_by_login_id);
        assertEquals(2, UserSteps.person().search_by_mobile);
    }

    @Test
    public void blockedUsersAreListedAndCanBeUnblocked() throws Exception {
        AppRun.signIn("6100000303");
        // The block is made directly through the API, which must answer code 200, so the list
        // screen has one entry to show.
        assertEquals(200, AppRun.answer((Observer<BaseModel> o) -> APIService.addBlack(o, "10002")).code);

        PrivacyActivity privacy = AppRun.start(PrivacyActivity.class, new Intent());
        BlackListActivity black = UserSteps.tap(privacy, R.id.rl_add_balck_manager, BlackListActivity.class);
        ListView list = black.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == 1));
        // The row view is kept so its cancel button can be tapped, and the adapter checked
        // afterwards without fetching the row again.
        View row = AppRun.row(list, 0);
        assertEquals("Marco", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        UserSteps.toastAfter(black.getString(R.string.remove_black_list_success),
                () -> AppRun.tap(row.findViewById(R.id.cancel)));
        // The entry is gone from the adapter as soon as the success toast has shown.
        assertEquals(0, list.getAdapter().getCount());
        BlackListActivity again = AppRun.start(BlackListActivity.class, new Intent());
        // Waiting for the loading dialog to close ensures the empty count is the server's answer
        // and not the state before loading.
        assertTrue(AppRun.await(() -> !again.getLoadingDialog().isShowing()));
        assertEquals(0, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
