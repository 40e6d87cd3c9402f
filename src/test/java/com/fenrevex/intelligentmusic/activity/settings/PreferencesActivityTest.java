/*
 * Covers the preferences screen in two tests. The first flips the Wi-Fi switch, picks HD on the
 * quality screen, leaves with back, and checks that the server saved both choices. The second goes
 * from settings to preferences to more languages three times, picking Chinese, Japanese and
 * English in turn. Each time it checks that the code is stored under the language key and that the
 * main screen restarts with a cleared task and a home tab label in that language. The default
 * Locale is saved before and restored after, so later tests don't inherit a changed one.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.bean.PersonInfoModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void playbackChoicesAreSavedOnTheServerWhenLeaving() throws Exception {
        AppRun.signIn("6100000501");
        // The controller is kept so the screen can later be paused and resumed, as when coming
        // back from the quality screen.
        ActivityController<PreferencesActivity> screen = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity prefs = screen.get();
        View wifi = prefs.findViewById(R.id.iv_open_wifi);
        // The state before the tap is kept, so the expected server value holds whichever way the
        // account starts.
        boolean wifiWasOn = wifi.isSelected();
        AppRun.tap(wifi);

        QualitySelectAcrivity quality = UserSteps.tap(prefs, R.id.tv_quality_select, QualitySelectAcrivity.class);
        // Auto is the choice marked before any pick.
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_select_auto).getVisibility());
        AppRun.tap(quality.findViewById(R.id.rl_hd));
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_select_hd).getVisibility());
        assertEquals(View.GONE, quality.findViewById(R.id.iv_select_auto).getVisibility());

        // Pausing and resuming returns to this screen as if from the quality screen, and the label
        // must then read rate_hd.
        screen.pause().resume();
        assertEquals(prefs.getString(R.string.rate_hd), ((TextView) prefs.findViewById(R.id.tv_quality_select)).getText().toString());
        // Choices reach the server when leaving, so back is pressed and the finish awaited before
        // the account is read.
        prefs.onBackPressed();
        assertTrue(AppRun.await(prefs::isFinishing));

        PersonInfoModel me = UserSteps.person();
        // Picking HD is stored as favor_setting 2.
        assertEquals(2, me.favor_setting);
        assertEquals(wifiWasOn ? 1 : 0, me.discover_wifi_auto);
    }

    @Test
    public void pickingChineseJapaneseOrEnglishRestartsTheMainScreenInThatLanguage() throws Exception {
        // The default Locale is shared by the whole JVM, so it is kept here and put back in
        // finally even when a step fails.
        Locale before = Locale.getDefault();
        try {
            AppRun.startServer();
            pickLanguage(R.id.rl_cn, R.string.language_chinese, "zh", "首页");
            pickLanguage(R.id.rl_japanese, R.string.language_japanese, "ja", "ホーム");
            pickLanguage(R.id.rl_english, R.string.language_english, "en", "Home");
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Settings, Preferences, More language, then the row that shows the language's name: the app
     * stores the code and restarts at the main screen, whose home tab reads {@code home}.
     */
    private static void pickLanguage(int row, int name, String code, String home) {
        // Each pass starts a new SettingActivity, so the three languages are picked from the same
        // fresh path and not from the screen the last pass left.
        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        PreferencesActivity prefs = UserSteps.tap(setting, R.id.rl_preferences_setting, PreferencesActivity.class);
        MoreLanguageActivity language = UserSteps.open(prefs, MoreLanguageActivity.class,
                () -> AppRun.tap(prefs.findViewById(R.id.rl_more_language)));
        // The row must show the language's name before it is tapped, so the row id and the string
        // are checked as a pair.
        assertTrue(AppRun.shownTexts(language.findViewById(row)).contains(language.getString(name)));
        Intent restart = UserSteps.asked(language, MainActivity.class, () -> AppRun.tap(language.findViewById(row)));
        // FLAG_ACTIVITY_CLEAR_TASK means no older screen is left under the new main screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The empty default makes a missing save fail instead of matching.
        assertEquals(code, SharedPrefsHelper.getValue("language", ""));
        MainActivity main = AppRun.start(MainActivity.class, restart);
        // The tab texts may appear after the screen starts, so the check waits until the home tab
        // holds the expected label.
        assertTrue(AppRun.await(() -> AppRun.texts(main.findViewById(R.id.tab_home_layout)).contains(home)));
    }
}
