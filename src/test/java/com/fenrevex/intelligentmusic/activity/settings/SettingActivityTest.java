/*
 * Checks two settings actions: clearing the cache and logging out. The first plants a file under
 * the app's root folder and watches the size label before and after the confirm dialog; the second
 * signs in, taps exit and inspects the stored preferences and the last broadcast.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearCacheEmptiesTheAppFolderAndShowsZero() throws Exception {
        File cached = new File(FileUtils.getRootDirectory(), "cache/song.mp3");
        cached.getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(cached, "rw");
        // setLength makes a 2 MiB file without writing its contents, which is the 2M the label
        // should show.
        f.setLength(2 * 1024 * 1024);
        f.close();

        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        TextView size = setting.findViewById(R.id.clear_cache_size);
        // The label is polled, as it need not be filled in when the screen starts.
        assertTrue(AppRun.await(() -> "2M".equals(size.getText().toString())));

        AppRun.tap(setting.findViewById(R.id.clear_cache));
        // The right-hand button of the confirm dialog is the one that clears.
        AppRun.tap(UserSteps.dialog().findViewById(R.id.right));
        assertTrue(AppRun.await(() -> "0M".equals(size.getText().toString())));
        assertFalse(cached.exists());
    }

    @Test
    public void logOutForgetsTheSessionAndTellsTheApp() throws Exception {
        AppRun.signIn("6100000001");
        assertTrue(SharedPrefsHelper.getValue("isLogin", false));

        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        AppRun.tap(setting.findViewById(R.id.tv_exit));

        assertTrue(setting.isFinishing());
        // Each default is the opposite of the expected value, so an assertion passes only if
        // logout wrote that key.
        assertFalse(SharedPrefsHelper.getValue("isLogin", true));
        assertEquals("", SharedPrefsHelper.getValue("token", "x"));
        assertEquals("", SharedPrefsHelper.getValue("customer_id", "x"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("ACTION_LOGIN_STATE_CHANGE", last.getAction());
        assertTrue(last.getBooleanExtra("KEY_EXIT_LOGIN", false));
    }
}
