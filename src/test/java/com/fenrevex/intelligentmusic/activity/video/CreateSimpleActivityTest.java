/*
 * Opens the screen of one piece of music with the videos made from it, as a video's music note
 * does, and follows its three ways out: the music's detail, a video's detail, and recording a
 * video of one's own. The names and data come from the test server.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateSimpleActivityTest {

    @Test
    public void showsTheMusicAndTheVideosMadeWithIt() throws Exception {
        // The screen's music and videos come from this server.
        AppRun.startServer();
        // As a video's music note opens it: the video and its music.
        CreateSimpleActivity screen = AppRun.start(CreateSimpleActivity.class,
                new Intent().putExtra("opus_id", "20004").putExtra("music_id", "20001"));
        TextView name = (TextView) screen.findViewById(R.id.tv_sing_name);
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        // Waits until both the music name and the first video row have loaded.
        assertTrue(AppRun.await(() -> "Morning Light".contentEquals(name.getText()) && grid.getChildCount() > 0));
        assertEquals("Pop", ((TextView) screen.findViewById(R.id.tv_sing_type)).getText().toString());

        AppRun.tap(screen.findViewById(R.id.rl_music));
        Intent music = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), music.getComponent().getClassName());
        // The music detail gets the music id, not the video's opus id.
        assertEquals("20001", music.getStringExtra("KEY_OPUS_ID"));

        // The first video in the grid opens its detail screen.
        AppRun.tap(grid.getChildAt(0).findViewById(R.id.image));
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // "Make one too" leads to the record screen.
        AppRun.tap(screen.findViewById(R.id.rl_my_create_too));
        assertEquals(AlivcVideoRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
