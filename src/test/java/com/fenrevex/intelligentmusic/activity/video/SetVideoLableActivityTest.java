/*
 * Checks the labelling step between recording and editing. SetVideoLableActivity shows tag rows
 * loaded from the backend and will not move on with no tag chosen. Once a tag is chosen it opens
 * EditorActivity, passing the publish bean, a downloaded music file and the recommended music
 * lists as extras. The test then starts the editor with that same intent to confirm that the music
 * and its recommended list reach AlivcEditView.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMusicFirstAdapter;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetVideoLableActivityTest {

    @Test
    public void chosenTagsBringTheRecommendedMusicIntoTheEditor() throws Exception {
        // Only the shared backend is started; this test signs no one in.
        AppRun.startServer();
        File clip = Clips.clip("tag.mp4", 5000);
        SetVideoLableActivity screen = AppRun.start(SetVideoLableActivity.class, Clips.extras(clip, 5000));
        RecyclerView tags = (RecyclerView) screen.findViewById(R.id.tag_list);
        assertTrue(AppRun.await(() -> tags.getChildCount() > 0));

        AppRun.tap(screen.findViewById(R.id.iv_finish));
        // Tapping finish with no tag chosen starts nothing.
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
        AppRun.tap(tags.getChildAt(0).findViewById(R.id.tag_1));
        AppRun.tap(screen.findViewById(R.id.iv_finish));

        // The editor is awaited with the timed wait. By then the music's local file exists, as
        // checked below.
        assertTrue(Clips.awaitTimed(() -> AppRun.opened(EditorActivity.class)));
        Intent next = shadowOf(screen).getNextStartedActivity();
        PublishVideoBean bean = (PublishVideoBean) next.getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        // Choosing the first tag of the first row gives mood label "1". Time "5" corresponds to
        // the 5000 passed when the clip was made.
        assertEquals("1", bean.mood_label);
        assertEquals("5", bean.time);
        RecommendOpusModel music = (RecommendOpusModel) next.getSerializableExtra("KEY_MUSIC_INFO");
        assertTrue(new File(music.localPath).exists());
        RecommendMusicModel recommended = (RecommendMusicModel) next.getSerializableExtra("KEY_RECOMMEND_MUSIC");
        // hostList must be present because its size is compared with the editor's list at the end.
        assertNotNull(recommended.hostList);

        // The editor plays that music, and its music panel opens on the recommended lists.
        EditorActivity editor = AppRun.start(EditorActivity.class, next);
        AlivcEditView edit = (AlivcEditView) editor.findViewById(R.id.edit_view);
        // The editor's edit view carries the same music id that was handed over in the intent.
        assertEquals(music.id, edit.getMusicInfo().id);
        AppRun.tap(Clips.withText(edit, editor.getString(R.string.music)));
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.elistview);
        // The music panel's list holds exactly as many entries as the hostList passed in the
        // intent.
        assertEquals(recommended.hostList.size(), ((SelectMusicFirstAdapter) list.getAdapter()).getData().size());
    }
}
