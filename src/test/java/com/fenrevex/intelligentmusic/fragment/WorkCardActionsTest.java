/*
 * Tests the actions on work cards in the home feed's channel "1": likes, comments and replies,
 * boosts, topic tags, the own-work menu, the share sheet and the author's name. Each test signs in
 * a seed user through openFeed(), which starts MainActivity and waits for the channel's list.
 * Cards are found by work name through Feeds, which binds items off screen. Several tests call
 * openFeed() a second time to start a new activity and check that a change survives a fresh load
 * of the feed.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.ClipboardManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions on a work card, as the home feed's first channel runs them. */
@RunWith(RobolectricTestRunner.class)
public class WorkCardActionsTest {
    /**
     * Both fields are set by openFeed() and replaced on each call, so cards found earlier belong
     * to the previous activity.
     */
    private MainActivity main;
    private RecyclerView feed;

    /**
     * seedUser picks which seed user Taps.signInSeed signs in; the network is set before the
     * activity starts.
     */
    private void openFeed(int seedUser) throws Exception {
        Taps.signInSeed(seedUser);
        // The phone is on Wi-Fi, so feed videos get their address when they are bound.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main = AppRun.start(MainActivity.class, new Intent());
        // As in Feeds.channel, the wait ends only once channel "1" has a list whose adapter
        // reports more than three items.
        assertTrue(AppRun.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoveryItemFragment && "1".equals(((DiscoveryItemFragment) f).mChannelId) && f.getView() != null) {
                    feed = f.getView().findViewById(R.id.recycler_view);
                }
            }
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3;
        }));
    }

    /** The card of the work with this name, as the feed lays it out, or null. */
    private MusicVideoAdapter.BaseViewHolder find(String name) {
        return Feeds.find(feed, name);
    }

    private MusicVideoAdapter.BaseViewHolder card(String name) {
        return Feeds.card(feed, name);
    }

    private static TextView text(MusicVideoAdapter.BaseViewHolder card, int id) {
        return card.itemView.findViewById(id);
    }

    /** Taps item {@code i} of a share sheet. */
    private static void tapShareItem(ShareDialog sheet, int i) {
        // The share sheet's own RecyclerView is used. In these tests item 0 copies the link, item
        // 1 opens the report screen and item 2 drops the work from the feed.
        RecyclerView row = sheet.findViewById(R.id.share_list);
        AppRun.tap(AppRun.holder(row, i).itemView.findViewById(R.id.layout));
    }

    @Test
    public void likesOnMusicAndVideoToggle() throws Exception {
        openFeed(1);
        TextView music = text(card("City Words"), R.id.tv_collect_count);
        assertFalse(music.isSelected());
        AppRun.tap(music);
        assertTrue(AppRun.await(music::isSelected));
        assertEquals("1", music.getText().toString());
        TextView video = text(card("Rooftop Steps"), R.id.tv_collect_count);
        assertTrue(video.isSelected());
        AppRun.tap(video);
        assertTrue(AppRun.await(() -> !video.isSelected()));

        // The second load starts a new MainActivity, so cards are looked up again instead of
        // reusing the old TextViews.
        openFeed(1);
        assertTrue(text(card("City Words"), R.id.tv_collect_count).isSelected());
        TextView again = text(card("Rooftop Steps"), R.id.tv_collect_count);
        assertFalse(again.isSelected());
        AppRun.tap(again);
        assertTrue(AppRun.await(again::isSelected));
    }

    @Test
    public void commentsAreAddedDeletedAndBadWordsHeldBack() throws Exception {
        // The bad-word list is loaded before the feed opens.
        Taps.loadBadWords();
        openFeed(1);
        // a video card shows no comment count in the feed; a music card does
        MusicVideoAdapter.BaseViewHolder card = card("Morning Light");
        // Morning Light is a music card, so it shows the comment count that opens the dialog.
        AppRun.tap(text(card, R.id.tv_comment_count));
        assertTrue(AppRun.await(() -> Taps.dialog() instanceof CommentDialog));
        CommentDialog dialog = (CommentDialog) Taps.dialog();
        ExpandableListView list = dialog.findViewById(R.id.elistview);
        assertTrue(AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() > 0));
        ExpandableListAdapter comments = list.getExpandableListAdapter();
        int before = comments.getGroupCount();

        EditText input = dialog.findViewById(R.id.edit_comment);
        input.setText("What a walk");
        AppRun.tap(dialog.findViewById(R.id.tv_send));
        // A new comment appears as group 0, and the group count grows by one.
        assertTrue(AppRun.await(() -> AppRun.texts(comments.getGroupView(0, true, null, list)).contains("What a walk")));
        assertEquals(before + 1, comments.getGroupCount());

        // Held back: the words are reported instead, and the list is loaded again without them.
        Object shown = comments.getGroup(0);
        input.setText("buy at scamlink now");
        AppRun.tap(dialog.findViewById(R.id.tv_send));
        assertTrue(AppRun.await(() -> comments.getGroup(0) != shown
                && AppRun.server.reports("badword").toString().contains("buy at scamlink now")));
        // The held-back comment is reported under "badword" rather than added, so the count stays
        // at before + 1.
        assertEquals(before + 1, comments.getGroupCount());

        AppRun.tap(row(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.iv_delete));
        // Deleting the top comment, the one just added, brings the count back to before.
        assertTrue(AppRun.await(() -> comments.getGroupCount() == before));
    }

    @Test
    public void aThirdReplyOpensTheWholeThread() throws Exception {
        // Seed user 2 is signed in for this test.
        openFeed(2);
        AppRun.tap(text(card("Morning Light"), R.id.tv_comment_count));
        assertTrue(AppRun.await(() -> Taps.dialog() instanceof CommentDialog));
        CommentDialog dialog = (CommentDialog) Taps.dialog();
        ExpandableListView list = dialog.findViewById(R.id.elistview);
        ExpandableListAdapter comments = list.getExpandableListAdapter();
        assertTrue(AppRun.await(() -> comments.getGroupCount() > 0));
        int thread = -1;
        // The thread is the last group whose row shows "Lovely tune!"; if none does, g stays -1
        // and the calls below fail.
        for (int g = 0; g < comments.getGroupCount(); g++) {
            if (AppRun.texts(comments.getGroupView(g, true, null, list)).contains("Lovely tune!")) {
                thread = g;
            }
        }
        // A final copy is needed because the lambda in the loop captures it.
        final int g = thread;
        // Each pass taps the comment to reply to it and sends "Reply n", where n is the count
        // before sending. It then waits until the comment's model holds that reply. Starting from
        // one reply, it sends "Reply 1" and "Reply 2" and stops at three.
        while (comments.getChildrenCount(g) < 3) {
            int replies = comments.getChildrenCount(g);
            AppRun.tap(row(list, ExpandableListView.getPackedPositionForGroup(g)).findViewById(R.id.rl_layout));
            ((EditText) dialog.findViewById(R.id.edit_comment)).setText("Reply " + replies);
            AppRun.tap(dialog.findViewById(R.id.tv_send));
            assertTrue(AppRun.await(() -> hasReply((CommentOneModel) comments.getGroup(g), "Reply " + replies)));
        }
        // The reply control of the third reply (child 2) opens the whole thread in
        // SecondCommentActivity.
        AppRun.tap(row(list, ExpandableListView.getPackedPositionForChild(g, 2)).findViewById(R.id.tv_reply));
        SecondCommentActivity all = Taps.next(main, SecondCommentActivity.class);
        assertEquals("30001", all.getIntent().getStringExtra("comment"));
        assertEquals("20001", all.getIntent().getStringExtra("opus_id"));
    }

    /** The row of the comment or reply at this packed position, as the list lays it out on screen. */
    private static android.view.View row(ExpandableListView list, long packed) {
        // The packed position is turned into a flat index before AppRun.row lays out the row.
        return AppRun.row(list, list.getFlatListPosition(packed));
    }

    /** True when the comment, as the list has it from the stand-in, holds a reply with this text. */
    private static boolean hasReply(CommentOneModel comment, String text) {
        // Reads the replies from the model the adapter currently holds, so the wait sees a reply
        // only after the list has it.
        for (CommentTwoModel reply : comment.commentsTwo) {
            if (text.equals(reply.content)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void boostSpendsZingOnAVideo() throws Exception {
        openFeed(1);
        MusicVideoAdapter.BaseViewHolder card = card("Rooftop Steps");
        int likes = Integer.parseInt(text(card, R.id.tv_collect_count).getText().toString());
        AppRun.tap(text(card, R.id.tv_boost_count));
        assertTrue(AppRun.await(() -> Taps.dialog() instanceof BoostBottomDialog));
        BoostBottomDialog boost = (BoostBottomDialog) Taps.dialog();
        ((EditText) boost.findViewById(R.id.edit_boost)).setText("2");
        // An amount of 2 gives a result of "20".
        assertEquals("20", boost.getResult());
        AppRun.tap(boost.findViewById(R.id.tv_boost_ensure));
        // The boost takes effect only after the confirming dialog's right button is tapped, and
        // the success toast must follow that tap.
        Taps.toastAfter(main.getString(R.string.boost_success), () -> Taps.tapInDialog(R.id.right));
        // The like count rises by the boost result; for example, 5 likes become 25.
        assertEquals(String.valueOf(likes + 20), text(card, R.id.tv_collect_count).getText().toString());

        openFeed(1);
        assertEquals(String.valueOf(likes + 20), text(card("Rooftop Steps"), R.id.tv_collect_count).getText().toString());
    }

    @Test
    public void aBoostAmountTypedFromItsDecimalPointIsConverted() throws Exception {
        openFeed(1);
        AppRun.tap(text(card("Rooftop Steps"), R.id.tv_boost_count));
        assertTrue(AppRun.await(() -> Taps.dialog() instanceof BoostBottomDialog));
        BoostBottomDialog boost = (BoostBottomDialog) Taps.dialog();
        EditText amount = boost.findViewById(R.id.edit_boost);
        // The field gets "." first and then "5", so its text becomes ".5", and the result read
        // back is "5".
        amount.setText(".");
        amount.append("5");
        assertEquals("5", boost.getResult());
    }

    @Test
    public void aTopicTagOpensTheTopic() throws Exception {
        openFeed(1);
        // The caption's TextView sits inside the ExpandableTextView; its text must be a Spanned
        // for the cast to work.
        TextView caption = card("Sunrise Walk").itemView.<com.fenrevex.intelligentmusic.view.ExpandableTextView>findViewById(R.id.etv).getTextView();
        Spanned text = (Spanned) caption.getText();
        ClickableSpan[] tags = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span is fired directly, without a touch event, and must open the
        // topic with id 1.
        tags[0].onClick(caption);
        assertTrue(AppRun.await(() -> AppRun.opened(TopicActivity.class)));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(1, topic.getIntExtra("topicId", -1));
    }

    @Test
    public void ownWorksMenuSavesDeletesAndExports() throws Exception {
        // The sequence deletes Sunrise Walk, a work that aTopicTagOpensTheTopic also taps, and it
        // runs entirely inside Taps.onFreshServer.
        Taps.onFreshServer(() -> {
            openFeed(1);
            MusicVideoAdapter.BaseViewHolder video = card("Sunrise Walk");
            AppRun.tap(video.itemView.findViewById(R.id.video_more));
            ListView menu = Taps.dialog().findViewById(R.id.dialog_list_view);
            // Row 0 of the video's menu saves it; the save toast must follow the tap.
            Taps.toastAfter(main.getString(R.string.save_phote), () -> AppRun.tapRow(menu, 0));
            // The phone's media store lists the video under the name it has in the save folder.
            Cursor gallery = main.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
            // The last row of the media store is taken to be the video just saved; an empty cursor
            // fails here.
            assertTrue(gallery.moveToLast());
            File saved = new File(FileUtils.getVideoDirectorySave(), gallery.getString(0));
            gallery.close();
            // The saved file's bytes are read as UTF-8 and compared with the expected text in
            // full.
            assertEquals("placeholder sunrise_walk.mp4", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

            AppRun.tap(card("Sunrise Walk").itemView.findViewById(R.id.video_more));
            ListView menu2 = Taps.dialog().findViewById(R.id.dialog_list_view);
            // Row 1 asks to delete; the deletion happens only after the confirming dialog's right
            // button is tapped.
            AppRun.tapRow(menu2, 1);
            Taps.toastAfter(main.getString(R.string.has_delete), () -> Taps.tapInDialog(R.id.right));
            assertNull(find("Sunrise Walk"));

            AppRun.tap(card("Morning Light").itemView.findViewById(R.id.video_more));
            ListView menu3 = Taps.dialog().findViewById(R.id.dialog_list_view);
            // For Morning Light, row 0 leads to a dialog with an address field, and confirming it
            // shows the export toast.
            AppRun.tapRow(menu3, 0);
            ((EditText) Taps.dialog().findViewById(R.id.edit_count)).setText("lina@example.com");
            Taps.toastAfter(main.getString(R.string.has_export_to_email), () -> Taps.tapInDialog(R.id.right));

            // After a fresh load, Sunrise Walk is still absent, so the deletion holds beyond the
            // current list.
            openFeed(1);
            assertNull(find("Sunrise Walk"));
        });
    }

    @Test
    public void notInterestedTakesTheCardOutOfTheFeed() throws Exception {
        openFeed(1);
        // A music card of another user, through its share sheet.
        AppRun.tap(text(card("City Words"), R.id.tv_share_count));
        // City Words belongs to another user. Item 2 of its share sheet must show the
        // not-interested toast and remove the card.
        Taps.toastAfter(main.getString(R.string.reduce_relative_because_of_uninterest), () -> tapShareItem((ShareDialog) Taps.dialog(), 2));
        assertNull(find("City Words"));
    }

    @Test
    public void shareCopiesTheLinkReportsOrDropsTheWork() throws Exception {
        openFeed(1);
        MusicVideoAdapter.BaseViewHolder card = card("Rooftop Steps");
        TextView shares = text(card, R.id.tv_share_count);
        int shared = Integer.parseInt(shares.getText().toString());
        AppRun.tap(shares);
        // Item 0 must show the share toast, put a non-empty link on the clipboard and raise the
        // share count by one, for example from 3 to 4.
        Taps.toastAfter(main.getString(R.string.share_success), () -> tapShareItem((ShareDialog) Taps.dialog(), 0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().length() > 0);
        assertEquals(String.valueOf(shared + 1), shares.getText().toString());

        AppRun.tap(shares);
        tapShareItem((ShareDialog) Taps.dialog(), 1);
        ReportFriendActivity report = Taps.next(main, ReportFriendActivity.class);
        // The report screen gets its type as the string "2", not as an int.
        assertEquals("2", report.getIntent().getStringExtra("type"));

        // The row count is taken before dropping the work, so item 2 must leave exactly one row
        // fewer.
        int rows = feed.getAdapter().getItemCount();
        AppRun.tap(shares);
        tapShareItem((ShareDialog) Taps.dialog(), 2);
        assertEquals(rows - 1, feed.getAdapter().getItemCount());
    }

    @Test
    public void theAuthorsNameOpensTheirProfile() throws Exception {
        openFeed(1);
        AppRun.tap(text(card("City Words"), R.id.tv_user_name));
        FriendInfoActivity profile = Taps.next(main, FriendInfoActivity.class);
        // Tapping the author's name on City Words opens FriendInfoActivity for user 10003.
        assertEquals("10003", profile.getIntent().getStringExtra("friendId"));
    }
}
