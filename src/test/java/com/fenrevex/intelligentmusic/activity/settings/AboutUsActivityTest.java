/*
 * Tests the about screen's update check both ways against the local server. When the installed
 * version is current, tapping update only shows a toast, and the privacy row opens a web page with
 * its title. When the installed version name is lowered, tapping update downloads the APK and asks
 * for leave to install apps from unknown sources. Once that is granted, it asks the system to view
 * the file through the app's file provider, and the screen then closes.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.io.LibIOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void upToDateAppSaysSoAndLegalPagesOpen() throws Exception {
        // The update check asks the server for the latest version, so the server must be up before
        // the screen starts.
        AppRun.startServer();
        AboutUsActivity about = AppRun.start(AboutUsActivity.class, new Intent());
        UserSteps.toastAfter(about.getString(R.string.is_new_version),
                () -> AppRun.tap(about.findViewById(R.id.rl_update_version)));

        // UserSteps.asked runs the tap and returns the intent it started, so the title extra can
        // be read without starting the web screen.
        Intent page = UserSteps.asked(about, WebViewJsActivity.class, () -> AppRun.tap(about.findViewById(R.id.rl_privacy)));
        assertEquals(about.getString(R.string.privacy_policy), page.getStringExtra("KEY_TITLE"));
    }

    @Test
    public void olderAppDownloadsTheNewApkAndAsksToInstallIt() throws Exception {
        AppRun.startServer();
        // Lowering the version name in the shadow package manager makes the installed app older
        // than what the server offers, so the check takes the download path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        AboutUsActivity about = AppRun.start(AboutUsActivity.class, new Intent());
        AppRun.tap(about.findViewById(R.id.rl_update_version));

        // installing from this source needs the user's leave first
        Intent leave = UserSteps.asked(about, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, () -> Taps.tapInDialog(R.id.right));
        // Feeding RESULT_OK back for the settings request is what lets the install request follow;
        // ACTION_VIEW is awaited only after that.
        Intent install = UserSteps.asked(about, Intent.ACTION_VIEW, () -> shadowOf(about).receiveResult(leave, Activity.RESULT_OK, null));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fenrevex.intelligentmusic.fileProvider", install.getData().getAuthority());
        // The screen closes once the file has been handed to the installer.
        assertTrue(about.isFinishing());

        // The URI's last segment must be the downloaded file's name, and the file's bytes must be
        // exactly the text the server serves.
        File apk = new File(LibIOUtils.getDownApk(about, "zhiqu.apk"));
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertEquals("placeholder app-1.0.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
