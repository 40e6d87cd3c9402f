/*
 * Exercises publishing a recorded clip. PostVideoActivity takes the clip path and a
 * PublishVideoBean as extras, publishes nothing without a caption, and limits the caption to 40
 * characters. It then returns to MainActivity, where an upload banner in top_notification_layout
 * shows success or failure. The first test follows a successful upload to the backend and reads
 * the published video back through APIService to check its music id, cover URL and share link. The
 * second sends the upload broadcast directly with files that do not exist yet, waits for the
 * failure state, and retries after writing them.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.TopicVideoBean;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.viewgroup.UploadSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {

    @Test
    public void postedVideoIsUploadedAndPublishedUnderItsTopic() throws Exception {
        Clips.signIn("13800000011");
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        // The post screen lists topics, so MainActivity must first have stored at least one topic
        // in the local database before the post screen opens.
        assertTrue(AppRun.await(() -> !MyApplication.getInstance().getTopicSession().getTopicBeanDao().loadAll().isEmpty()));
        File clip = Clips.clip("post.mp4", 5000);
        // Only the bean is taken from Clips.extras. It is filled in with music id, mood label and
        // time, the same fields the label screen sets.
        PublishVideoBean bean = (PublishVideoBean) Clips.extras(clip, 5000).getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        bean.mv_music_id = "20001";
        bean.mood_label = "1";
        bean.time = "5";
        Intent extras = new Intent().putExtra("vidseo_path", clip.getAbsolutePath()).putExtra("KEY_PUBLISH_VIDEO_BEAN", bean);
        PostVideoActivity post = AppRun.start(PostVideoActivity.class, extras);
        ImageView thumb = (ImageView) post.findViewById(R.id.thumb);
        RecyclerView topics = (RecyclerView) post.findViewById(R.id.recyclerview);
        // The wait covers two loads that finish on their own schedule: the thumbnail gets a tag,
        // and the topics list lays out its rows.
        assertTrue(AppRun.await(() -> thumb.getTag() != null && topics.getChildCount() > 0));
        // The first topic comes chosen.
        assertTrue(topics.getChildAt(0).findViewById(R.id.tv_topic).isSelected());

        AppRun.tap(post.findViewById(R.id.tv_publication));
        // With an empty caption the tap starts no activity.
        assertNull(shadowOf(post).getNextStartedActivity());
        EditText caption = (EditText) post.findViewById(R.id.edit_content);
        caption.setText("0123456789012345678901234567890123456789 and more");
        // The 49-character text is cut to its first 40 characters.
        assertEquals(40, caption.length());
        caption.setText("My summer");
        AppRun.tap(post.findViewById(R.id.tv_publication));
        // A valid caption sends the user back to MainActivity, where the upload is followed in the
        // banner.
        assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        ViewGroup top = (ViewGroup) main.findViewById(R.id.top_notification_layout);
        // shown(top) is true once a visible UploadSuccessView sits in the banner.
        assertTrue(Clips.awaitTimed(() -> shown(top)));
        OpusModel posted = null;
        for (OpusModel video : Clips.<TopicVideoBean>fetch(o -> APIService.getTopicVideo(o, 1, 1)).data) {
            // The last video with the matching caption wins. If none matches, posted stays null
            // and the next assertion fails with a NullPointerException.
            posted = "My summer".equals(video.caption) ? video : posted;
        }
        assertEquals("20001", posted.mv_music_id);
        // The cover went to the stand-in's storage, which serves it.
        assertTrue(posted.cover_image_url, posted.cover_image_url.startsWith(AppRun.server.baseUrl()));
        try (InputStream cover = new URL(posted.cover_image_url).openStream()) {
            // A non-null decoded bitmap shows that the served bytes form an image, not merely that
            // the URL is reachable.
            assertNotNull(BitmapFactory.decodeStream(cover));
        }

        // Sharing from the banner copies the new video's link.
        RecyclerView share = (RecyclerView) top.findViewById(R.id.share_list);
        // Tapping the first share target copies the link to the clipboard.
        AppRun.tap(share.getChildAt(0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must begin with the URL from APIService.getUrl(7), followed by the first three
        // characters of the new opus id.
        assertTrue(link.startsWith(APIService.getUrl(7) + posted.opus_id.substring(0, 3)));
        // The banner then closes, and the clip shows in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getAbsolutePath()));
    }

    @Test
    public void failedUploadCanBeSentAgain() throws Exception {
        Clips.signIn("13800000013");
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        // Both files sit in the activity's files directory and are written only after the first
        // attempt, so that attempt has nothing to read.
        File clip = new File(main.getFilesDir(), "late.mp4");
        File cover = new File(main.getFilesDir(), "late.jpg");
        PublishVideoBean bean = new PublishVideoBean();
        bean.caption = "Late clip";
        bean.cover_image_url = cover.getAbsolutePath();
        bean.time = "5";
        // The clip is not on disk yet, so the upload fails.
        main.sendBroadcast(new Intent("ACTION_UPLOAD_VIDEO").putExtra("vidseo_path", clip.getAbsolutePath())
                .putExtra("KEY_PUBLISH_VIDEO_BEAN", bean));
        ViewGroup top = (ViewGroup) main.findViewById(R.id.top_notification_layout);
        // The null check is needed because findViewById returns null until the retry view has been
        // added to the banner.
        assertTrue(Clips.awaitTimed(() -> top.findViewById(R.id.publish_again) != null && top.findViewById(R.id.publish_again).isShown()));
        assertEquals(main.getString(R.string.publish_failed), ((TextView) top.findViewById(R.id.status)).getText().toString());

        // Zero-filled files of 2048 and 512 bytes now exist at both paths. Their contents are
        // never inspected.
        Files.write(clip.toPath(), new byte[2048]);
        Files.write(cover.toPath(), new byte[512]);
        AppRun.tap(top.findViewById(R.id.publish_again));
        // The retry counts as a success through the same UploadSuccessView check the first test
        // uses.
        assertTrue(Clips.awaitTimed(() -> shown(top)));
    }

    /**
     * Only direct children of the banner are checked. An empty banner, or one whose success views
     * are all hidden, gives false.
     */
    private static boolean shown(ViewGroup top) {
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof UploadSuccessView && top.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
