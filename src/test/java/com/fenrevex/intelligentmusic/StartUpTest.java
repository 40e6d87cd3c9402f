/*
 * Checks the start-up flow under Robolectric. The cases are the launcher start through the splash
 * ad and the policy screen to the home feed, the skip button, the policy screen's links with
 * declining and accepting, and a denied phone-state permission being asked for again. AppRun
 * starts activities and follows the intents they start. Shadows expose the started intents,
 * dialogs and permission requests the assertions read.
 */
package com.fenrevex.intelligentmusic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.LoadingActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginAdActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.PolicyActivity;
import com.fenrevex.intelligentmusic.bean.DiscoveryItemModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The intent a home-screen launcher sends, so LoadingActivity is started the way a phone
     * starts it.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Takes the next intent off the activity's started-intent queue, so each call consumes one
     * intent. It throws a NullPointerException when the activity started nothing.
     */
    private static String startedClass(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Launcher start on a first run: network chain, splash ad (its tap), policy, home feed. */
    @Test
    public void launcherStartReachesHomeFeed() throws Exception {
        AppRun.startServer();
        // AppRun.next follows the chain from LoadingActivity until the splash ad screen is
        // reached.
        Activity ad = AppRun.next(AppRun.start(LoadingActivity.class, launcher()), LoginAdActivity.class);
        // Tapping the splash image must open WebViewJsActivity with the ad page's URL, built from
        // the server's base URL.
        AppRun.tap(ad.findViewById(R.id.iv_image));
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewJsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppRun.server.baseUrl() + "share/Index/ad/welcome", web.getStringExtra("KEY_URL"));

        // The ad screen still continues to the policy screen after its tap, because this is a
        // first run with nothing stored yet.
        Activity policy = AppRun.next(ad, PolicyActivity.class);
        AppRun.tap(policy.findViewById(R.id.ok));
        Activity main = AppRun.next(policy, MainActivity.class);
        assertTrue(AppRun.await(() -> StartApp.feedShown(main)));
        // The first item of the selected channel (Recommended) is the stand-in's first one.
        DiscoveryItemModel feed = AppRun.answer(o -> APIService.getChannelContent(o, "1", "0"));
        // The expected nick is fetched from the server with the same channel request, not fixed in
        // the test, so the check follows whatever data the server serves.
        assertTrue(AppRun.shownTexts(main.getWindow().getDecorView()).contains(feed.data.data.get(0).userInfo.nick));
    }

    /** Skip leaves the splash at once; the countdown that was running opens nothing more. */
    @Test
    public void skipLeavesTheSplashOnce() throws Exception {
        AppRun.startServer();
        Activity ad = AppRun.next(AppRun.start(LoadingActivity.class, launcher()), LoginAdActivity.class);
        // The skip button is btn_skin. One tap must start PolicyActivity straight away.
        AppRun.tap(ad.findViewById(R.id.btn_skin));
        assertEquals(PolicyActivity.class.getName(), startedClass(ad));
        // Advancing the clock by 3000 ms lets a countdown that was already running fire. The null
        // check then proves it started no second screen.
        AppRun.idleFor(3000);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    /** Declining keeps the policy screen; accepting stores it, so the splash goes on to Main later. */
    @Test
    public void policyLinksAndAcceptanceOnce() {
        // PolicyActivity is started on its own with an empty intent and no server, since the
        // policy text and buttons need no network.
        PolicyActivity policy = AppRun.start(PolicyActivity.class, new Intent());
        Spanned text = (Spanned) ((TextView) policy.findViewById(R.id.show_content)).getText();
        // The content text must hold exactly two clickable spans. The first covers the
        // register_ruler string. Clicking the second must open a page titled with privacy_policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(policy.getString(R.string.register_ruler),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[1].onClick(policy.findViewById(R.id.show_content));
        Intent page = shadowOf(policy).getNextStartedActivity();
        assertEquals(policy.getString(R.string.privacy_policy), page.getStringExtra("KEY_TITLE"));

        // Cancel only shows a tip dialog with policy_tip. The activity neither finishes nor starts
        // anything, so the user stays on the policy.
        AppRun.tap(policy.findViewById(R.id.cancel));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(tip.getWindow().getDecorView()).contains(policy.getString(R.string.policy_tip)));
        assertFalse(policy.isFinishing());
        assertNull(shadowOf(policy).getNextStartedActivity());

        // Ok starts MainActivity and stores FIRST_INSTALL. The read uses a default of 0, so
        // reading 1 proves the value was written.
        AppRun.tap(policy.findViewById(R.id.ok));
        assertEquals(MainActivity.class.getName(), startedClass(policy));
        assertEquals(1, (int) SharedPrefsHelper.getValue("FIRST_INSTALL", 0));
        // A later launch without a stored splash image leaves the splash at once, for MainActivity.
        assertEquals(MainActivity.class.getName(), startedClass(AppRun.start(LoginAdActivity.class, new Intent())));
    }

    /** A denied permission brings the dialog for that step; once allowed, the chain goes on. */
    @Test
    public void deniedPermissionIsAskedAgain() throws Exception {
        AppRun.startServer();
        // The permission is denied before LoadingActivity starts, so its check fails and it
        // requests the permission with code 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoadingActivity loading = AppRun.start(LoadingActivity.class, launcher());
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Intents queued before the denial are dropped, so the AppRun.next call at the end only
        // sees what is started after the permission is granted.
        shadowOf(loading).clearNextStartedActivities();
        // The shadow does not deliver permission results, so the test calls the callback itself
        // with a denial, as the system would.
        loading.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(loading.getString(R.string.for_use_phone)));

        // The permission is granted before the dialog button is tapped, so the retried step
        // succeeds and the chain goes on to the ad screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppRun.tap(dialog.findViewById(R.id.btn_text1));
        assertFalse(dialog.isShowing());
        AppRun.next(loading, LoginAdActivity.class);
    }
}
