/*
 * Checks how SchemaActivity routes deep links. Each link is passed as the data of a VIEW intent
 * and only onCreate runs. Topic and ad links wait on the server, so the tests wait for finishing
 * and then read the started intent. Music and video links start their detail screen and finish
 * within onCreate. An unknown topic leaves the activity open with the server's message in a toast.
 */
package com.fenrevex.intelligentmusic.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaActivityTest {

    private static SchemaActivity open(String link) {
        // Only create() is run, so every check is on what onCreate starts or schedules.
        return Robolectric.buildActivity(SchemaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
    }

    @Test
    public void topicAndAdLinksOpenWhatTheServerKnows() throws Exception {
        AppRun.startServer();
        // For this link the test expects TopicActivity with topicId 1.
        SchemaActivity topic = open("zingasong://21");
        // The topic is looked up on the server, so the test waits for the activity to finish
        // before reading the started intent.
        assertTrue(AppRun.await(topic::isFinishing));
        Intent opened = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("topicId", -1));

        // For this link the test expects a WebViewJsActivity whose URL ends with the ad path
        // share/Index/ad/30001.
        SchemaActivity ad = open("zingasong://330001");
        assertTrue(AppRun.await(ad::isFinishing));
        opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewJsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("KEY_URL").endsWith("share/Index/ad/30001"));

        // A topic the server does not know stays on the link with the server's message.
        SchemaActivity unknown = open("zingasong://299");
        // The toast text comes from the server's answer. The activity neither finishes nor starts
        // anything.
        assertTrue(AppRun.await(() -> AppRun.toasts(0).contains("no such topic")));
        assertFalse(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void musicAndVideoLinksOpenTheirDetailScreensAtOnce() {
        // No server is started here, so finishing right after create shows these links open their
        // screens without a network lookup.
        SchemaActivity music = open("zingasong://020001");
        assertTrue(music.isFinishing());
        Intent opened = shadowOf(music).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20001", opened.getStringExtra("KEY_OPUS_ID"));

        SchemaActivity video = open("zingasong://120004");
        assertTrue(video.isFinishing());
        opened = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20004", opened.getStringExtra("opus_id"));

        // A link that matches no route still finishes and starts nothing.
        SchemaActivity other = open("zingasong://9");
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void aVideoLinkOpensThatVideoAndPlaysIt() throws Exception {
        Feeds.phone();
        VideoDetailActivity detail = Taps.next(open("zingasong://120005"), VideoDetailActivity.class);
        CacheIjkVideoView player = detail.findViewById(R.id.video_view);
        // Waits until the player is playing and its URL ends with the video's media file from the
        // server.
        assertTrue(AppRun.await(() -> player.isPlaying() && player.getUrl().endsWith("media/rooftop_steps.mp4")));
    }
}
