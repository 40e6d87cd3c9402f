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
        ActivityController<PreferencesActivity> screen = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity prefs = screen.get();
        View wifi = prefs.findViewById(R.id.iv_open_wifi);
        boolean wifiWasOn = wifi.isSelected();
        UserSteps.press(wifi);

        QualitySelectAcrivity quality = UserSteps.tap(prefs, R.id.tv_quality_select, QualitySelectAcrivity.class);
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_select_auto).getVisibility());
        UserSteps.press(quality.findViewById(R.id.rl_hd));
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_select_hd).getVisibility());
        assertEquals(View.GONE, quality.findViewById(R.id.iv_select_auto).getVisibility());

        screen.pause().resume();
        assertEquals(prefs.getString(R.string.rate_hd), ((TextView) prefs.findViewById(R.id.tv_quality_select)).getText().toString());
        prefs.onBackPressed();
        assertTrue(AppRun.await(prefs::isFinishing));

        PersonInfoModel me = UserSteps.person();
        assertEquals(2, me.favor_setting);
        assertEquals(wifiWasOn ? 1 : 0, me.discover_wifi_auto);
    }

    @Test
    public void pickingJapaneseRestartsTheMainScreenInJapaneseAndEnglishBringsEnglishBack() throws Exception {
        Locale before = Locale.getDefault();
        try {
            AppRun.startServer();
            MainActivity japanese = pickLanguage(R.id.rl_japanese);
            assertEquals("ja", SharedPrefsHelper.getValue("language", ""));
            assertTrue(AppRun.await(() -> AppRun.texts(japanese.findViewById(R.id.tab_home_layout)).contains("ホーム")));

            MainActivity english = pickLanguage(R.id.rl_english);
            assertEquals("en", SharedPrefsHelper.getValue("language", ""));
            assertTrue(AppRun.await(() -> AppRun.texts(english.findViewById(R.id.tab_home_layout)).contains("Home")));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Settings, Preferences, More language, then the row: starts the MainActivity that the pick restarts with. */
    private static MainActivity pickLanguage(int row) {
        SettingActivity setting = AppRun.start(SettingActivity.class, new Intent());
        PreferencesActivity prefs = UserSteps.tap(setting, R.id.rl_preferences_setting, PreferencesActivity.class);
        MoreLanguageActivity language = UserSteps.open(prefs, MoreLanguageActivity.class,
                () -> UserSteps.press(prefs.findViewById(R.id.rl_more_language)));
        Intent main = UserSteps.asked(language, MainActivity.class, () -> AppRun.tap(language.findViewById(row)));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return AppRun.start(MainActivity.class, main);
    }
}
