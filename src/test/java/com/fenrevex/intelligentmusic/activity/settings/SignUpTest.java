/*
 * Follows two ways a new account is completed: a new number's first sign-in leads to setting a
 * password and then the profile, and a third-party sign-in binds a phone before the profile opens.
 * Each outcome is checked on screen and in the server's answer for the signed-in user, which me
 * fetches.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.bean.PersonInfoModel;
import com.fenrevex.intelligentmusic.bean.net.PersonInfoResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up screens: password after a new number's first sign-in, profile, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static PersonInfoModel me() {
        // Asks the server on every call, so each check sees the latest saved state.
        PersonInfoResponse answer = AppRun.answer(APIService::getPersonData);
        return answer.data;
    }

    /** New number → SetPswActivity (two different entries refused) → profile: sex saved. */
    @Test
    public void newNumberSetsPasswordAndProfile() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.start(LoginActivity.class, new Intent());
        // A number without a password is led on from the login screen to the set-password screen.
        AppRun.signIn(login, null, "13855550001");
        SetPswActivity setPsw = (SetPswActivity) AppRun.follow(login);
        type(setPsw, R.id.ed_psw, "abc123");
        type(setPsw, R.id.ed_psw_two, "abc124");
        AppRun.tap(setPsw.findViewById(R.id.rl_right));
        // Entries differing in one letter are refused with a toast before the matching one is
        // typed.
        assertEquals(setPsw.getString(R.string.two_psw_different), ShadowToast.getTextOfLatestToast());
        type(setPsw, R.id.ed_psw_two, "abc123");
        AppRun.tap(setPsw.findViewById(R.id.rl_right));
        EditPersonInfoActivity edit = AppRun.next(setPsw, EditPersonInfoActivity.class);
        // haveSetPwd 1 shows the password reached the server.
        assertEquals(1, me().haveSetPwd);

        AppRun.tap(edit.findViewById(R.id.rl_select_sex));
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        AppRun.tapRow(sexes, 1);
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_user_sex)).getText().toString());
        AppRun.tap(edit.findViewById(R.id.rl_right));
        assertTrue(AppRun.await(edit::isFinishing));
        // SEX is read with 3 as default so a missing key fails; dialog row 1 is saved as 2 both
        // locally and on the server.
        assertEquals(2, (int) SharedPrefsHelper.getValue("SEX", 3));
        assertEquals(2, me().sex);
    }

    /** After a third-party sign-in: bind a phone with code and password, then the profile opens. */
    @Test
    public void bindPhoneSignsInAndOpensProfile() throws Exception {
        AppRun.startServer();
        // Type 1 with a uid starts binding for that account; the uid is later expected as
        // wx_unionid.
        BindPhoneActivity bind = AppRun.start(BindPhoneActivity.class,
                new Intent().putExtra("type", "1").putExtra("uid", "wx-union-7"));
        type(bind, R.id.ed_phone, "13855550002");
        AppRun.tap(bind.findViewById(R.id.tv_get_code));
        TextView getCode = bind.findViewById(R.id.tv_get_code);
        // The button turns into a countdown ending in " s" once the code request is sent, so a
        // code exists before it is read.
        assertTrue(AppRun.await(() -> getCode.getText().toString().endsWith(" s")));
        // The code is read from the test server for area 852 and this number.
        type(bind, R.id.ed_code, AppRun.server.smsCode("852", "13855550002"));
        type(bind, R.id.ed_psw, "123456");
        AppRun.tap(bind.findViewById(R.id.tv_login));
        // 123456 is refused by the password rule and no screen opens; abc123 then passes.
        assertEquals(bind.getString(R.string.psw_must_6_12), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());

        type(bind, R.id.ed_psw, "abc123");
        AppRun.tap(bind.findViewById(R.id.tv_login));
        AppRun.next(bind, EditPersonInfoActivity.class);
        assertTrue(SharedPrefsHelper.getValue("isLogin", false));
        assertEquals("wx-union-7", me().wx_unionid);
        assertEquals("13855550002", me().mobile);
    }
}
