/*
 * Checks that a frame picked in the cover editor replaces the first frame as the cover of the post
 * screen. The test opens the post screen for a 5 s clip, follows its request to the cover editor,
 * taps a thumbnail and confirms, then feeds the editor's result back to the post screen.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoverEditActivityTest {

    @Test
    public void chosenFrameBecomesThePostCover() throws Exception {
        AppRun.startServer();
        File clip = Clips.clip("cover.mp4", 5000);
        Intent extras = Clips.extras(clip, 5000);
        // The key "vidseo_path" is spelled as the screen reads it.
        PostVideoActivity post = AppRun.start(PostVideoActivity.class, new Intent()
                .putExtra("vidseo_path", clip.getAbsolutePath())
                .putExtra("KEY_PUBLISH_VIDEO_BEAN", extras.getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN")));
        ImageView thumb = (ImageView) post.findViewById(R.id.thumb);
        // The thumbnail's tag is set once the first frame has loaded.
        assertTrue(AppRun.await(() -> thumb.getTag() != null));
        Object firstFrame = thumb.getTag();

        AppRun.tap(post.findViewById(R.id.rl_edit_cover));
        // The request is kept, because the result is later delivered against it.
        Intent request = shadowOf(post).getNextStartedActivityForResult().intent;
        CoverEditActivity cover = AppRun.start(CoverEditActivity.class, request);
        RecyclerView strip = (RecyclerView) cover.findViewById(R.id.cover_thumbnail_list);
        ImageView image = (ImageView) cover.findViewById(R.id.cover_image);
        // One frame a second, and the first frame as the cover until another is chosen.
        assertTrue(AppRun.await(() -> strip.getChildCount() == 5 && image.getTag() != null));
        Bitmap start = (Bitmap) image.getTag();
        // Picks the fourth thumbnail of the strip.
        AppRun.tap(strip.getChildAt(3).findViewById(R.id.thumb));
        // Compared by identity: a new bitmap object means a new frame was chosen.
        assertTrue(AppRun.await(() -> image.getTag() != start));

        AppRun.tap(cover.findViewById(R.id.tv_right));
        assertTrue(cover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        Intent result = shadowOf(cover).getResultIntent();
        // The result names a cover file written to disk.
        assertTrue(new File(result.getStringExtra("cover_image_url")).exists());
        shadowOf(post).receiveResult(request, Activity.RESULT_OK, result);
        // The post screen takes up the returned cover in place of the first frame.
        assertNotSame(firstFrame, thumb.getTag());
    }
}
