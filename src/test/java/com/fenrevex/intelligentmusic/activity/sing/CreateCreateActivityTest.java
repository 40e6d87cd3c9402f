package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SimpleVideoActivity;
import com.fenrevex.intelligentmusic.activity.home.CreationActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCreateActivityTest {

    @Test
    public void createTabAsksForSignInThenHandsTheChosenStyleAndTempoToRecording() throws Exception {
        AppRun.startServer();
        Activity chooser = AppRun.start(CreationActivity.class, new Intent());
        chooser.findViewById(R.id.tab_record_music).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        Studio.signedIn(440);
        chooser = Studio.start(CreationActivity.class, new Intent());
        chooser.findViewById(R.id.tab_record_music).performClick();
        Activity create = Studio.next();
        assertTrue(Studio.until(() -> Studio.texts(create).contains("Folk")));
        tag(create, R.id.tag_select_style, 1).performClick();
        tag(create, R.id.tag_select_speed, 1).performClick();
        create.findViewById(R.id.next).performClick();

        Intent record = Studio.nextIntent();
        assertEquals(RecordSingActivity.class.getName(), record.getComponent().getClassName());
        MusicModel model = (MusicModel) record.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        assertEquals("Folk", model.style.name);
        assertEquals("2", model.speedOption.id);
        assertEquals(90.0, model.speed, 0);
    }

    @Test
    public void theTutorialWindowOpensItsVideoOnlyOnce() throws Exception {
        Studio.signedIn(440);
        Activity create = Studio.start(CreateCreateActivity.class, new Intent());
        assertTrue(Studio.until(() -> FloatWindow.get("CREATE_DEMO_TAG") != null));
        View window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(create.getWindowManager())).getViews()) {
            window = v.findViewById(R.id.image) != null ? v : window;
        }
        assertNotNull(window);
        window.findViewById(R.id.image).performClick();

        Intent video = Studio.nextIntent();
        assertEquals(SimpleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(AppRun.server.baseUrl() + "media/tutorial_style.mp4", video.getStringExtra("KEY_URL"));
        assertFalse(SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_SING"), true));
        create.finish();
        Studio.start(CreateCreateActivity.class, new Intent());
        Studio.step(2000);
        assertEquals(null, FloatWindow.get("CREATE_DEMO_TAG"));
    }

    private static View tag(Activity activity, int cloudId, int index) {
        ViewGroup item = (ViewGroup) ((TagCloudLayout) activity.findViewById(cloudId)).getChildAt(index);
        return item.findViewById(R.id.tag_btn);
    }
}
