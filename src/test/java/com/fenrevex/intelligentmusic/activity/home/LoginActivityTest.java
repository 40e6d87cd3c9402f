/*
 * Covers sign-in and sign-out against the test server: SMS sign-in started from the Me tab, a
 * password reset by SMS followed by password sign-in, the first-login welcome that asks for the
 * overlay permission, and a forced logout when the IM rejects the account. Area pickers and the
 * login screen's result are answered by hand through shadowOf(...).receiveResult, so every result
 * the activities return is delivered explicitly. Success is judged by values in SharedPrefsHelper
 * such as customer_id, isLogin and token, and by the dialogs and toasts shown.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.ForgetPswActivity;
import com.fenrevex.intelligentmusic.bean.net.PersonInfoResponse;
import com.fenrevex.intelligentmusic.dialog.LoginSuccessDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.NewPersonFragment;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the country field, then answers the picker's request with RESULT_OK and the code under
     * "num", so the picker screen never has to run.
     */
    private static void pickArea(Activity a, int view, String code) {
        AppRun.tap(a.findViewById(view));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("num", code));
    }

    /** Me tab while logged out → sign in by SMS code → the Me tab shows the user's own data. */
    @Test
    public void meTabSignInShowsSignedInMeTab() throws Exception {
        // The server is started with no one signed in, so the Me tab must ask for login.
        AppRun.startServer();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.tab_person_layout));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        // Phone 13800000001 with area code 86 signs in as customer 10001.
        AppRun.signIn(login, "86", "13800000001");
        assertEquals("10001", SharedPrefsHelper.getValue("customer_id", ""));
        // The login result is fed back to MainActivity with no data, just as the login screen
        // returned it.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);

        AppRun.tap(main.findViewById(R.id.tab_person_layout));
        NewPersonFragment me = null;
        // If several Me fragments are attached, the last one wins; if there is none, me stays null
        // and the lookups below throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewPersonFragment) {
                me = (NewPersonFragment) f;
            }
        }
        TextView name = me.getView().findViewById(R.id.tv_name);
        TextView sign = me.getView().findViewById(R.id.tv_sign);
        // The server's own answer is the reference for the name and signature on screen.
        PersonInfoResponse mine = AppRun.answer(APIService::getPersonData);
        assertTrue(AppRun.await(() -> mine.data.sign.equals(sign.getText().toString())));
        assertEquals(mine.data.nick_name, name.getText().toString());
        // The Me tab must be page 3 of the main ViewPager after sign-in.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager_fragment_container)).getCurrentItem());
    }

    /** Reset by SMS from the sign-in screen, then password sign-in: a wrong one is refused first. */
    @Test
    public void passwordResetThenPasswordSignIn() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.start(LoginActivity.class, new Intent());
        AppRun.tap(login.findViewById(R.id.rl_right));
        AppRun.tap(login.findViewById(R.id.tv_forget_psw));
        ForgetPswActivity forget = (ForgetPswActivity) AppRun.follow(login);
        pickArea(forget, R.id.tv_country_code_str, "86");
        ((EditText) forget.findViewById(R.id.ed_phone)).setText("13800000002");
        AppRun.tap(forget.findViewById(R.id.tv_get_code));
        // A countdown ending in " s" shows that the code request was accepted.
        assertTrue(AppRun.await(() -> text(forget, R.id.tv_get_code).endsWith(" s")));
        ((EditText) forget.findViewById(R.id.ed_code)).setText(AppRun.server.smsCode("86", "13800000002"));
        ((EditText) forget.findViewById(R.id.ed_psw)).setText("abc123");
        ((EditText) forget.findViewById(R.id.ed_psw_two)).setText("abc123");
        AppRun.tap(forget.findViewById(R.id.tv_login));
        // the answer's dialog, not the loading dialog that the request showed
        Taps.tapInDialog(R.id.right);
        // Confirming the answer's dialog closes the reset screen.
        assertTrue(forget.isFinishing());

        pickArea(login, R.id.tv_country_code_str, "86");
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.ed_psw)).setText("abc124");
        AppRun.tap(login.findViewById(R.id.tv_login));
        assertTrue(AppRun.await(() -> login.getString(R.string.password_is_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // After the refusal the user is still logged out.
        assertFalse(SharedPrefsHelper.getValue("isLogin", false));

        ((EditText) login.findViewById(R.id.ed_psw)).setText("abc123");
        AppRun.tap(login.findViewById(R.id.tv_login));
        assertTrue(AppRun.await(login::isFinishing));
        // The reset number signs in as customer 10002, and the login screen returns RESULT_OK.
        assertEquals("10002", SharedPrefsHelper.getValue("customer_id", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** A new account's first MainActivity greets it; confirming asks for the overlay permission. */
    @Test
    public void firstLoginWelcomeAsksForOverlay() throws Exception {
        // A number outside the seed data creates a new account, and its first login is flagged.
        AppRun.signIn("13811112222");
        assertTrue(SharedPrefsHelper.getValue("KEY_FIRST_LOGIN", false));
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof LoginSuccessDialog && welcome.isShowing());
        AppRun.tap(welcome.findViewById(R.id.tv_sure));
        // Confirming the welcome clears the flag, so it will not show again.
        assertFalse(SharedPrefsHelper.getValue("KEY_FIRST_LOGIN", false));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(overlay.getWindow().getDecorView()).contains(main.getString(R.string.overlay_permission_tip)));
        AppRun.tap(overlay.findViewById(R.id.right));
        // The overlay tip's right button opens the system overlay permission settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /** The IM refusing the account logs the app out, tells the user and offers sign-in again. */
    @Test
    public void invalidImLoginForcesLogout() throws Exception {
        AppRun.signIn("86", "13800000001");
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        // A direct IM login for the stored account that the IM rejects.
        NIMClient.getService(AuthService.class).login(new LoginInfo(SharedPrefsHelper.getValue("YUNXINID", ""), "", "key"));
        // The default true means this passes only once isLogin has actually been stored as false.
        assertTrue(AppRun.await(() -> !SharedPrefsHelper.getValue("isLogin", true)));
        // The default "x" makes a missing key fail this check, so the token must have been stored
        // cleared.
        assertEquals("", SharedPrefsHelper.getValue("token", "x"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(tip.getWindow().getDecorView()).contains(main.getString(R.string.account_is_error)));
        AppRun.tap(tip.findViewById(R.id.right));
        // Confirming the tip starts LoginActivity for a result.
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), again.intent.getComponent().getClassName());
    }
}
