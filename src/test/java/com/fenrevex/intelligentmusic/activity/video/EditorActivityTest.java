/*
 * Robolectric tests of the video editor's music panel and post step. Both tests open
 * EditorActivity on a clip made by Clips, open the music panel by its label, and act on the track
 * rows in elistview. The first test picks a track, sets the mix volume and checks what is handed
 * to PostVideoActivity, and it checks the order in which back closes things. The second collects a
 * track, searches, and opens a genre.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMusicFirstAdapter;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommenStyleBean;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.aliyunedit.AlivcEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void musicPickedInTheEditorGoesIntoThePost() throws Exception {
        // Only the server is started here; the second test signs in through Clips instead.
        AppRun.startServer();
        File clip = Clips.clip("edit.mp4", 5000);
        EditorActivity editor = AppRun.start(EditorActivity.class, Clips.extras(clip, 5000));
        AlivcEditView edit = (AlivcEditView) editor.findViewById(R.id.edit_view);
        // A freshly opened editor has no music chosen.
        assertNull(edit.getMusicInfo());

        // Back closes an open panel first, and only then the screen.
        AppRun.tap(Clips.withText(edit, editor.getString(R.string.music)));
        // With the music panel open, back removes the panel (elistview is gone) but keeps the
        // screen open.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertNull(editor.findViewById(R.id.elistview));

        AppRun.tap(Clips.withText(edit, editor.getString(R.string.music)));
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.elistview);
        // Child 1 shows data item 0, so the list's first child is not a track row, and at least
        // two children are needed.
        assertTrue(AppRun.await(() -> list.getChildCount() > 1));
        RecommendOpusModel track = ((SelectMusicFirstAdapter) list.getAdapter()).getData().get(0);
        assertEquals(track.name, ((TextView) list.getChildAt(1).findViewById(R.id.tv_music_name)).getText().toString());
        AppRun.tap(list.getChildAt(1));
        // Tapping a track fills its localPath, and the test waits until that file exists before
        // confirming.
        assertTrue(AppRun.await(() -> track.localPath != null && new File(track.localPath).exists()));
        // Confirm stores the picked track as the edit view's music and closes the panel.
        AppRun.tap(editor.findViewById(R.id.confirm));
        assertEquals(track.id, edit.getMusicInfo().id);
        assertNull(editor.findViewById(R.id.elistview));

        // The volume panel sets how loud the music plays against the clip, and keeps it.
        AppRun.tap(Clips.withText(edit, editor.getString(R.string.volume)));
        SeekBar mix = (SeekBar) editor.findViewById(R.id.seek_bar_accompaniment);
        mix.setProgress(20);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand.
        // The weight is then read with 50 as the default and must be 20.
        shadowOf(mix).getOnSeekBarChangeListener().onStopTrackingTouch(mix);
        editor.onBackPressed();
        assertEquals(20, SharedPrefsHelper.getValue("KEY_MIX_AUDIO_WEIGHT", Integer.valueOf(50)).intValue());

        // rl_right starts PostVideoActivity with the clip's path under "vidseo_path" and a publish
        // bean carrying the picked track's id.
        AppRun.tap(editor.findViewById(R.id.rl_right));
        Intent post = shadowOf(editor).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), post.getStringExtra("vidseo_path"));
        assertEquals(track.id, ((PublishVideoBean) post.getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN")).mv_music_id);

        // With no panel open, back finishes the screen.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void musicPanelCollectsSearchesAndBrowsesGenres() throws Exception {
        Clips.signIn("13800000014");
        File clip = Clips.clip("browse.mp4", 5000);
        EditorActivity editor = AppRun.start(EditorActivity.class, Clips.extras(clip, 5000));
        AppRun.tap(Clips.withText(editor.findViewById(R.id.edit_view), editor.getString(R.string.music)));
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.elistview);
        SelectMusicFirstAdapter music = (SelectMusicFirstAdapter) list.getAdapter();
        assertTrue(AppRun.await(() -> list.getChildCount() > 1));
        RecommendOpusModel track = music.getData().get(0);

        // A collected track is listed under the collected tab.
        AppRun.tap(list.getChildAt(1).findViewById(R.id.iv_collection));
        // The collection must reach the server list fetched with getSongList(o, 0, 1, "0") before
        // the collected tab is opened.
        assertTrue(AppRun.await(() -> !Clips.<RecommenStyleBean>fetch(o -> APIService.getSongList(o, 0, 1, "0")).data.isEmpty()));
        AppRun.tap(editor.findViewById(R.id.rl_shou_cang));
        // The collected tab shows exactly one track, the one just collected.
        assertTrue(AppRun.await(() -> music.getData().size() == 1 && track.id.equals(music.getData().get(0).id)));

        // A search shows its results over the lists, the collected track marked, and back closes them first.
        ((EditText) editor.findViewById(R.id.edit_search)).setText(track.name);
        AppRun.tap(editor.findViewById(R.id.tv_search));
        RecyclerView results = (RecyclerView) editor.findViewById(R.id.style_grid);
        // Search results appear in style_grid with at least one item.
        assertTrue(Clips.awaitTimed(() -> results.isShown() && results.getAdapter().getItemCount() > 0));
        // Scans the visible result rows for the track's name and needs its collection icon
        // selected; the check is false if the track is not among the visible rows.
        assertTrue(AppRun.await(() -> {
            for (int i = 0; i < results.getChildCount(); i++) {
                View row = results.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_music_name);
                if (name != null && track.name.contentEquals(name.getText())) {
                    return row.findViewById(R.id.iv_collection).isSelected();
                }
            }
            return false;
        }));
        editor.onBackPressed();
        // Back hides the results first and shows the music list again.
        assertTrue(Clips.awaitTimed(() -> !results.isShown() && list.isShown()));

        // A genre opens its music the same way.
        RecyclerView genres = (RecyclerView) editor.findViewById(R.id.recyclerview_style);
        AppRun.tap(genres.getChildAt(0));
        // Tapping the first genre shows the results grid in place of the music list.
        assertTrue(Clips.awaitTimed(() -> results.isShown() && !list.isShown()));
    }
}
