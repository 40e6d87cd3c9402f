/*
 * Drives the creation chooser twice. First, with no user signed in, tapping the record tab must
 * start LoginActivity. Then, signed in through Studio, the same tap opens CreateCreateActivity,
 * where the second style tag and the second tempo tag are picked and Next is tapped. The
 * MusicModel carried to RecordSingActivity is then checked for its style name, tempo option id and
 * speed. The tag helper reaches the button inside one child of a TagCloudLayout by its index.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.CreationActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCreateActivityTest {

    @Test
    public void createTabAsksForSignInThenHandsTheChosenStyleAndTempoToRecording() throws Exception {
        AppRun.startServer();
        Activity chooser = AppRun.start(CreationActivity.class, new Intent());
        AppRun.tap(chooser.findViewById(R.id.tab_record_music));
        // Only the intent that was started is checked; the login screen itself never runs.
        assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        Studio.signedIn(440);
        chooser = Studio.start(CreationActivity.class, new Intent());
        AppRun.tap(chooser.findViewById(R.id.tab_record_music));
        Activity create = Studio.next(CreateCreateActivity.class);
        // Tags are tapped only after "Folk" shows among the screen's texts, so both clouds have
        // children to index.
        assertTrue(Studio.until(() -> Studio.texts(create).contains("Folk")));
        // Index 1 is the second tag in each cloud; the assertions below expect it to be Folk, with
        // tempo option id "2" and speed 90.0.
        AppRun.tap(tag(create, R.id.tag_select_style, 1));
        AppRun.tap(tag(create, R.id.tag_select_speed, 1));
        AppRun.tap(create.findViewById(R.id.next));

        Intent record = Studio.nextIntent(RecordSingActivity.class);
        MusicModel model = (MusicModel) record.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        assertEquals("Folk", model.style.name);
        assertEquals("2", model.speedOption.id);
        assertEquals(90.0, model.speed, 0);
    }

    /**
     * Returns the tag_btn inside the cloud's child at index; an index past the end makes
     * getChildAt return null, and the findViewById call on it then throws.
     */
    private static View tag(Activity activity, int cloudId, int index) {
        ViewGroup item = (ViewGroup) ((TagCloudLayout) activity.findViewById(cloudId)).getChildAt(index);
        return item.findViewById(R.id.tag_btn);
    }
}
