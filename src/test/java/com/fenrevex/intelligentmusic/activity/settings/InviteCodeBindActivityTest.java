/*
 * Binds one account to another's invite code. A first account signs in only so its code and
 * nickname can be read, then a second account signs in and opens its own invite-code page. From
 * there it tries an unknown code, then the real one, and confirms in a dialog. The bound state
 * must show on the screen, be kept on the server and appear again on a new screen.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeBindActivityTest {

    @Test
    public void bindTheCodeOfTheFriendWhoInvitedMe() throws Exception {
        // The inviter's code and name are read while it is the signed-in account, before switching
        // to the account that will bind.
        AppRun.signIn("6100000701");
        String inviterCode = UserSteps.person().invite_code;
        String inviterName = UserSteps.person().nick_name;
        AppRun.signIn("6100000702");
        // The second account's code is stored under INVITE_CODE, and MyInviteCodeActivity is then
        // expected to show that same code.
        SharedPrefsHelper.putValue(SharedPrefsHelper.INVITE_CODE, UserSteps.person().invite_code);

        MyInviteCodeActivity mine = AppRun.start(MyInviteCodeActivity.class, new Intent());
        assertEquals(UserSteps.person().invite_code, ((TextView) mine.findViewById(R.id.tv_invite_code)).getText().toString());
        InviteCodeBindActivity bind = UserSteps.tap(mine, R.id.rl_right, InviteCodeBindActivity.class);
        ((EditText) bind.findViewById(R.id.edit_code)).setText("NOPE");
        // An unknown code must be refused with a toast and leave the form in place for the next
        // try.
        UserSteps.toastAfter("no such invite code", () -> AppRun.tap(bind.findViewById(R.id.tv_sure)));

        ((EditText) bind.findViewById(R.id.edit_code)).setText(inviterCode);
        AppRun.tap(bind.findViewById(R.id.tv_sure));
        // Wait until the confirm dialog is up with its right button, since tapping earlier would
        // find no button.
        assertTrue(AppRun.await(() -> UserSteps.dialog() != null && UserSteps.dialog().isShowing()
                && UserSteps.dialog().findViewById(R.id.right) != null));
        UserSteps.toastAfter(bind.getString(R.string.bind_success), () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        assertEquals(View.GONE, bind.findViewById(R.id.rl_edit).getVisibility());
        assertTrue(((TextView) bind.findViewById(R.id.tv_content)).getText().toString().contains(inviterName));
        // The server records the binding as inviter_status 1.
        assertEquals(1, UserSteps.person().inviter_status);

        // a second visit shows the binding instead of the form
        InviteCodeBindActivity again = AppRun.start(InviteCodeBindActivity.class, new Intent());
        // The finished-binding panel is shown and the edit form hidden from the start, because the
        // bound state comes from the account and not from this visit.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bind_finish).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_edit).getVisibility());
    }
}
