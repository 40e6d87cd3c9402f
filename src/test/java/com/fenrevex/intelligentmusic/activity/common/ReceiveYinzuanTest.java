/*
 * Opens the task web page from the Home screen's receive button, then calls the page's "task"
 * JavaScript interface directly, as the page script would. Signed out, sign_window opens the login
 * screen. An SMS login whose result is handed back reloads the page with the new user's id.
 * app_complete then opens the profile settings for one value and, for 0, finishes the page with a
 * result that asks for the discover view.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "Receive Yinzuan" task page from the Home tab, and what its script asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveYinzuanTest {

    @Test
    public void taskPageSignsInReloadsForTheUserAndOpensWhatItAsksFor() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.img_receive));
        WebViewJsActivity page = Taps.next(main, WebViewJsActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // While signed out, the page URL carries an empty id and an empty token.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("Index/task/receive?id=&token="));

        // Signed out, the page's check-in button asks the app to sign in.
        WebViewJsActivity.ReceiveJsInterface task = (WebViewJsActivity.ReceiveJsInterface) shadowOf(web).getJavascriptInterface("task");
        SharedPrefsHelper.putValue("COUNTRYCODE", "86");
        task.sign_window("{}");
        // Peeking leaves the login intent in the queue for Taps.next to follow. The intent is also
        // kept so the login result can be delivered against it later.
        Intent toLogin = shadowOf(page).peekNextStartedActivity();
        LoginActivity login = Taps.next(page, LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000001");
        AppRun.tap(login.findViewById(R.id.tv_get_code));
        String country = ((TextView) login.findViewById(R.id.tv_country_code_str)).getText().toString();
        // The code is read from the server for the country code the login screen shows, after
        // waiting until the server has recorded one.
        assertTrue(AppRun.await(() -> AppRun.server.smsCode(country, "13800000001") != null));
        ((EditText) login.findViewById(R.id.ed_code)).setText(AppRun.server.smsCode(country, "13800000001"));
        AppRun.tap(login.findViewById(R.id.tv_login));
        assertTrue(AppRun.await(login::isFinishing));
        // Robolectric does not route the login screen's result back by itself. receiveResult hands
        // it to the page as if login had returned, and that triggers the reload.
        shadowOf(page).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        String uid = SharedPrefsHelper.getValue("customer_id", "");
        // The user id is read after the result is delivered, so it is the account that just signed
        // in.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Index/task/receive?id=" + uid + "&token="));

        // Signed in, "fill in your profile" opens the profile and "go watch" returns to Home.
        task.app_complete(3);
        Taps.next(page, SetPersonInfoActivity.class);
        // 0 finishes the page with RESULT_OK and a discover flag set to true for the caller to act
        // on.
        task.app_complete(0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("discover", false));
    }
}
