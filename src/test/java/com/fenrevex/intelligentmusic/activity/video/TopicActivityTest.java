/*
 * Covers a topic page and its swipeable video list. TopicActivity loads a topic's title and
 * videos, and a tapped video opens TopicVideoDetailListActivity for a result, with the whole list
 * passed as topicData. On the list screen a like is kept on the server, and caption tags lead back
 * to topic pages. Results are passed by hand through Robolectric shadows: the test starts the
 * captured intent itself and hands the result back to the topic page with receiveResult.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.PublishResult;
import com.fenrevex.intelligentmusic.bean.TopicVideoBean;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Test
    public void topicVideosOpenInTheSwipeListWhereALikeIsKept() throws Exception {
        Clips.signIn("13800000012");
        TopicActivity topic = AppRun.start(TopicActivity.class, new Intent().putExtra("topicId", 1));
        TextView title = (TextView) topic.findViewById(R.id.tv_title);
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerview);
        // More than two rows are awaited because the tests tap rows 1 and 2.
        assertTrue(AppRun.await(() -> "#Summer Songs#".contentEquals(title.getText()) && list.getChildCount() > 2));

        // Rows are offset by one from topicData, so tapping row 1 opens topicData item 0. The like
        // below therefore lands on that video.
        AppRun.tap(list.getChildAt(1));
        ShadowActivity.IntentForResult open = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(TopicVideoDetailListActivity.class.getName(), open.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        OpusModel first = ((List<OpusModel>) open.intent.getSerializableExtra("topicData")).get(0);
        TopicVideoDetailListActivity videos = AppRun.start(TopicVideoDetailListActivity.class, open.intent);
        TextView like = (TextView) videos.findViewById(R.id.like_count);
        assertTrue(AppRun.await(() -> like != null && like.isShown()));
        AppRun.tap(like);
        assertTrue(AppRun.await(like::isSelected));
        // The like is confirmed on the server by fetching the same opus id, not only through the
        // selected view.
        assertEquals(1, Clips.<OneVideoResopnse>fetch(o -> APIService.getOneVideo(o, first.opus_id)).data.isLike);

        videos.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        // receiveResult delivers the swipe screen's result to the topic page, which an unmanaged
        // Robolectric activity would not get on its own.
        shadowOf(topic).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(videos).getResultIntent());

        // Shooting for the topic opens the recorder for a signed-in user.
        AppRun.tap(topic.findViewById(R.id.tv_shoot));
        // With a user signed in, the shoot tap is expected to start AlivcVideoRecordActivity
        // directly.
        assertEquals(AlivcVideoRecordActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTappedTopicVideoIsTheOneShownInTheSwipeList() throws Exception {
        Clips.signIn("13800000012");
        TopicActivity topic = AppRun.start(TopicActivity.class, new Intent().putExtra("topicId", 1));
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerview);
        assertTrue(AppRun.await(() -> list.getChildCount() > 2));
        AppRun.tap(list.getChildAt(2));
        Intent open = shadowOf(topic).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        String second = ((List<OpusModel>) open.getSerializableExtra("topicData")).get(1).caption;
        TopicVideoDetailListActivity videos = AppRun.start(TopicVideoDetailListActivity.class, open);
        // startsWith lets the shown text carry on past the caption, as it does when topic tags are
        // appended.
        assertTrue(AppRun.await(() -> AppRun.shownTexts(videos.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(second))));
    }

    @Test
    public void topicTagOpensItsTopicOrClosesTheListOfThatTopic() throws Exception {
        Clips.signIn("13800000015");
        // The topics go to publish as a JSON array, so this video belongs to topics 1 and 2.
        String topics = "[{\"id\":1,\"name\":\"Summer Songs\"},{\"id\":2,\"name\":\"Dance Challenge\"}]";
        Clips.<PublishResult>fetch(o -> APIService.publish(o, "Two topics", "", "", "5", "v1", "1", "0", "720,1280", topics));
        List<OpusModel> videos = Clips.<TopicVideoBean>fetch(o -> APIService.getTopicVideo(o, 1, 1)).data;
        int position = 0;
        // Scans for the new video's index. If the video is missing, get throws
        // IndexOutOfBoundsException once position passes the end of the list.
        while (!"Two topics".equals(videos.get(position).caption)) {
            position++;
        }
        // These extras open the swipe list on that video, inside topic 1's list.
        Intent extras = new Intent().putExtra("topicId", 1).putExtra("mPage", 1).putExtra("dataPosition", position)
                .putExtra("topicData", new ArrayList<>(videos));
        TopicVideoDetailListActivity list = AppRun.start(TopicVideoDetailListActivity.class, extras);
        TextView caption = (TextView) Clips.withText(list.getWindow().getDecorView(), "Two topics #Summer Songs# #Dance Challenge#");
        // tags[0] and tags[1] are taken in the order getSpans returns them, matching the two tags
        // in the caption text.
        ClickableSpan[] tags = ((Spanned) caption.getText()).getSpans(0, caption.length(), ClickableSpan.class);

        // The tag for topic 2 is not the list's own topic, so it opens a TopicActivity with
        // topicId 2.
        tags[1].onClick(caption);
        assertTrue(AppRun.await(() -> AppRun.opened(TopicActivity.class)));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("topicId", -1));
        tags[0].onClick(caption);
        // The tag for topic 1, the topic the list was opened for, finishes the list instead of
        // opening another page.
        assertTrue(list.isFinishing());
    }
}
