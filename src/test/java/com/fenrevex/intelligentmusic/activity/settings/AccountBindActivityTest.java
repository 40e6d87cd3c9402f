/*
 * Checks that the account-binding screen marks a third-party login as bound only when its id is in
 * shared preferences. Only the Line id is stored before start, so Line reads already_bind and
 * WeChat, QQ and Facebook read no_bind.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    @Test
    public void showsWhichThirdPartyAccountsAreBound() {
        // The value is stored before the screen starts, because the states are read from what is
        // present when it is created.
        SharedPrefsHelper.putValue("LINE_UNIONID", "line-42");
        AccountBindActivity bind = AppRun.start(AccountBindActivity.class, new Intent());
        String bound = bind.getString(R.string.already_bind);
        String unbound = bind.getString(R.string.no_bind);
        assertEquals(bound, ((TextView) bind.findViewById(R.id.tv_line_state)).getText().toString());
        assertEquals(unbound, ((TextView) bind.findViewById(R.id.tv_wx_state)).getText().toString());
        assertEquals(unbound, ((TextView) bind.findViewById(R.id.tv_qq_state)).getText().toString());
        assertEquals(unbound, ((TextView) bind.findViewById(R.id.tv_fb_state)).getText().toString());
    }
}
