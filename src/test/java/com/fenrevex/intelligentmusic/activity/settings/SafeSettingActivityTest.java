/*
 * Drives the account-security screens end to end, each test signing in its own number. Every flow
 * moves from screen to screen with UserSteps.tap. The confirm helper taps confirm, waits for the
 * success dialog and returns the SafeSettingActivity its button opens. The enterCode helper asks
 * the server for the code it sent, so the real code can be typed. The tests set and then change a
 * password, change the safe phone, change the login phone while keeping the account id, and bind
 * an email.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeSettingActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks confirm and the success dialog's button, which goes back to the security screen. */
    private static SafeSettingActivity confirm(Activity a) {
        // The success dialog appears only after the reply, so the wait is needed before its right
        // button can be found.
        AppRun.tap(a.findViewById(R.id.tv_confirm));
        assertTrue(AppRun.await(() -> UserSteps.dialog() != null && UserSteps.dialog().isShowing()
                && UserSteps.dialog().findViewById(R.id.right) != null));
        // Callers replace their own SafeSettingActivity reference with the one returned here,
        // since the updated states are read from this newly opened screen.
        return UserSteps.open(a, SafeSettingActivity.class, () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
    }

    /** Asks for the code that the stand-in sends to {@code to} and types it in. */
    private static void enterCode(Activity a, String prefix, String to) {
        AppRun.tap(a.findViewById(R.id.tv_get_code));
        // The code arrives asynchronously, so wait until the server has one for this prefix and
        // destination before reading it.
        assertTrue(AppRun.await(() -> AppRun.server.smsCode(prefix, to) != null));
        type(a, R.id.ed_code, AppRun.server.smsCode(prefix, to));
    }

    @Test
    public void setThenChangeThePasswordAfterVerifyingTheOldOne() throws Exception {
        AppRun.signIn("6100000101");
        SafeSettingActivity safe = AppRun.start(SafeSettingActivity.class, new Intent());
        assertEquals(safe.getString(R.string.no_bind), text(safe, R.id.tv_have_state));

        UpdatePswActivity set = UserSteps.tap(safe, R.id.rl_update_psw, UpdatePswActivity.class);
        type(set, R.id.ed_psw, "abc123");
        type(set, R.id.ed_psw_two, "abc124");
        // Confirmations that don't match are refused with the two_psw_different toast; fixing the
        // second field then lets confirm go through.
        UserSteps.toastAfter(set.getString(R.string.two_psw_different), () -> AppRun.tap(set.findViewById(R.id.tv_confirm)));
        type(set, R.id.ed_psw_two, "abc123");
        safe = confirm(set);
        assertEquals(safe.getString(R.string.already_bind), text(safe, R.id.tv_have_state));
        // The server now records that a password is set, as haveSetPwd 1.
        assertEquals(1, UserSteps.person().haveSetPwd);

        VerificationPswActivity verify = UserSteps.tap(safe, R.id.rl_update_psw, VerificationPswActivity.class);
        type(verify, R.id.ed_psw, "abc999");
        // The next started activity is peeked before the wrong password is tried, and the
        // assertSame after it shows that the refused check started nothing.
        Intent before = shadowOf(verify).peekNextStartedActivity();
        View confirmPsw = verify.findViewById(R.id.tv_confirm);
        UserSteps.toastAfter(verify.getString(R.string.password_is_error), () -> AppRun.tap(confirmPsw));
        assertSame(before, shadowOf(verify).peekNextStartedActivity());

        type(verify, R.id.ed_psw, "abc123");
        // With the right old password, confirm leads to the same update screen that was used to
        // set it.
        UpdatePswActivity change = UserSteps.tap(verify, R.id.tv_confirm, UpdatePswActivity.class);
        type(change, R.id.ed_psw, "xyz789");
        type(change, R.id.ed_psw_two, "xyz789");
        safe = confirm(change);

        // the stand-in now checks the new password
        verify = UserSteps.tap(safe, R.id.rl_update_psw, VerificationPswActivity.class);
        type(verify, R.id.ed_psw, "xyz789");
        // The new password passes verification, so confirm opens the update screen again.
        UserSteps.tap(verify, R.id.tv_confirm, UpdatePswActivity.class);
    }

    @Test
    public void changeTheSafePhoneWithAnSmsCode() throws Exception {
        AppRun.signIn("6100000102");
        SafeSettingActivity safe = AppRun.start(SafeSettingActivity.class, new Intent());
        SetSafePhoneActivity set = UserSteps.tap(safe, R.id.rl_update_safe_phone, SetSafePhoneActivity.class);
        VerificationPhoneActivity verify = UserSteps.tap(set, R.id.tv_reset_phone, VerificationPhoneActivity.class);
        // The account's own number is entered to pass the verification step.
        type(verify, R.id.ed_phone, "6100000102");
        EditNewPhoneActivity edit = UserSteps.tap(verify, R.id.tv_confirm, EditNewPhoneActivity.class);
        type(edit, R.id.ed_phone, "6199999102");
        VerificationPhoneCodeActivity code = UserSteps.tap(edit, R.id.tv_confirm, VerificationPhoneCodeActivity.class);
        // Phone codes use the "852" prefix with the new number as destination.
        enterCode(code, "852", "6199999102");
        safe = confirm(code);

        assertEquals(safe.getString(R.string.already_bind), text(safe, R.id.tv_safe_phone_state));
        // The server now holds the new number as security_mobile.
        assertEquals("6199999102", UserSteps.person().security_mobile);
    }

    @Test
    public void changeTheLoginPhoneKeepsTheAccount() throws Exception {
        String id = AppRun.signIn("6100000103");
        SafeSettingActivity safe = AppRun.start(SafeSettingActivity.class, new Intent());
        VerificationPhoneActivity verify = UserSteps.tap(safe, R.id.rl_update_login_phone, VerificationPhoneActivity.class);
        type(verify, R.id.ed_phone, "6100000199");
        // A number that is not the account's is refused with a toast.
        UserSteps.toastAfter("not your phone", () -> AppRun.tap(verify.findViewById(R.id.tv_confirm)));
        type(verify, R.id.ed_phone, "6100000103");
        EditNewPhoneActivity edit = UserSteps.tap(verify, R.id.tv_confirm, EditNewPhoneActivity.class);
        type(edit, R.id.ed_phone, "6199999103");
        VerificationPhoneCodeActivity code = UserSteps.tap(edit, R.id.tv_confirm, VerificationPhoneCodeActivity.class);
        enterCode(code, "852", "6199999103");
        String right = text(code, R.id.ed_code);
        // Any code other than the real one serves as a wrong code: "1111" is picked when the real
        // one is "0000", so the two never match.
        type(code, R.id.ed_code, "0000".equals(right) ? "1111" : "0000");
        UserSteps.toastAfter(code.getString(R.string.verification_code_is_error), () -> AppRun.tap(code.findViewById(R.id.tv_confirm)));
        // A refused code leaves the login phone unchanged on the server.
        assertEquals("6100000103", UserSteps.person().mobile);

        // Typing the real code back on the same screen must now go through.
        type(code, R.id.ed_code, right);
        confirm(code);
        // The new number is also stored locally under MOBILE.
        assertEquals("6199999103", SharedPrefsHelper.getValue("MOBILE", ""));
        // Signing in with the new number must return the same account id, so the account was moved
        // and not created anew.
        assertEquals(id, AppRun.signIn("6199999103"));
    }

    @Test
    public void bindAnEmailWithTheCodeSentToIt() throws Exception {
        AppRun.signIn("6100000104");
        SafeSettingActivity safe = AppRun.start(SafeSettingActivity.class, new Intent());
        BindEmailActivity bind = UserSteps.tap(safe, R.id.rl_bind_email, BindEmailActivity.class);
        type(bind, R.id.ed_email, "me@example.org");
        VerificationPhoneCodeActivity code = UserSteps.tap(bind, R.id.tv_confirm, VerificationPhoneCodeActivity.class);
        // Email codes use the "email" prefix and are sent to the address itself.
        enterCode(code, "email", "me@example.org");
        safe = confirm(code);

        assertEquals(safe.getString(R.string.already_bind), text(safe, R.id.tv_email_state));
        // The server keeps the bound address as the account's email.
        assertEquals("me@example.org", UserSteps.person().email);
    }
}
