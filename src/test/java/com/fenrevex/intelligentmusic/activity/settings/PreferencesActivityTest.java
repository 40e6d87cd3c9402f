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
        wifi.performClick();

        QualitySelectAcrivity quality = UserSteps.tap(prefs, R.id.tv_quality_select, QualitySelectAcrivity.class);
        assertEquals(View.VISIBLE, quality.findViewById(R.id.iv_select_auto).getVisibility());
        quality.findViewById(R.id.rl_hd).performClick();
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
    public void choosingALanguageAppliesItAndRestartsTheMainScreen() {
        Locale before = Locale.getDefault();
        try {
            PreferencesActivity prefs = AppRun.start(PreferencesActivity.class, new Intent());
            MoreLanguageActivity language = UserSteps.tap(prefs, R.id.rl_more_language, MoreLanguageActivity.class);
            Intent main = UserSteps.asked(language, MainActivity.class, language.findViewById(R.id.rl_japanese)::performClick);
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals(View.VISIBLE, language.findViewById(R.id.iv_ja).getVisibility());
            assertEquals("ja", SharedPrefsHelper.getValue("language", ""));
            assertEquals("ja", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
