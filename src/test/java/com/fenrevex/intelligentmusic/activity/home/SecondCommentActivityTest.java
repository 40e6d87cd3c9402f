/*
 * Robolectric tests of the reply screen for one comment. Each test signs in its own account and
 * opens SecondCommentActivity on comment 30001 of opus 20001. It then drives the reply list
 * through its views and waits with AppRun.await for server-backed changes. One test posts, likes,
 * reloads and deletes a reply; the other checks that answering a reply addresses its author.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecondCommentActivityTest {

    /**
     * The extras give the comment id, the opus id and the commenting user's id; both tests use the
     * same comment, so both expect "Thank you!" as the first reply.
     */
    private static SecondCommentActivity open() {
        Intent intent = new Intent().putExtra("comment", "30001").putExtra("opus_id", "20001").putExtra("comment_userID", "10002");
        return AppRun.start(SecondCommentActivity.class, intent);
    }

    /** The first row of the list that shows this text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void repliesArePostedLikedAndDeleted() throws Exception {
        // Each test uses its own account, so replies and likes from one test do not change what
        // the other sees.
        AppRun.signIn("13900000402");
        SecondCommentActivity replies = open();
        ListView list = replies.findViewById(R.id.comment_listview);
        // The count is taken only after the existing reply has loaded, so before is the full
        // server count and not an empty adapter's 0.
        assertTrue(AppRun.await(() -> row(list, "Thank you!") == 0));
        int before = list.getAdapter().getCount();

        ((EditText) replies.findViewById(R.id.comment)).setText("Me too");
        AppRun.tap(replies.findViewById(R.id.send));
        assertTrue(AppRun.await(() -> row(list, "Me too") >= 0));
        assertEquals(before + 1, list.getAdapter().getCount());
        View own = Taps.row(list, row(list, "Me too"));
        // The delete icon is checked on the user's own new reply.
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_delete).getVisibility());

        AppRun.tap(Taps.row(list, 0).findViewById(R.id.like));
        AppRun.idleFor(300);
        assertTrue(AppRun.await(() -> "1".equals(((CommentTwoModel) list.getAdapter().getItem(0)).isLike)));
        // A second screen is opened so that the new reply and the like are read back from the
        // server, not from the first adapter's memory.
        SecondCommentActivity again = open();
        ListView reloaded = again.findViewById(R.id.comment_listview);
        assertTrue(AppRun.await(() -> row(reloaded, "Me too") >= 0));
        assertEquals(before + 1, reloaded.getAdapter().getCount());
        assertTrue(Taps.row(reloaded, 0).findViewById(R.id.like).isSelected());

        // Deleting from the reloaded screen must bring the count back to the number loaded at the
        // start.
        AppRun.tap(Taps.row(reloaded, row(reloaded, "Me too")).findViewById(R.id.iv_delete));
        assertTrue(AppRun.await(() -> row(reloaded, "Me too") < 0));
        assertEquals(before, reloaded.getAdapter().getCount());
    }

    @Test
    public void aReplyToAReplyIsAddressedToItsAuthor() throws Exception {
        AppRun.signIn("13900000403");
        SecondCommentActivity replies = open();
        ListView list = replies.findViewById(R.id.comment_listview);
        assertTrue(AppRun.await(() -> row(list, "Thank you!") == 0));
        // "Thank you!" is Lina's answer to Marco's comment.
        AppRun.tap(Taps.row(list, 0).findViewById(R.id.tv_comment_content));
        ((EditText) replies.findViewById(R.id.comment)).setText("Glad too");
        // Tapping the first reply's content before sending makes the new text an answer to that
        // reply.
        AppRun.tap(replies.findViewById(R.id.send));
        assertTrue(AppRun.await(() -> row(list, "Glad too") >= 0));
        // The expected row starts with the hui_fu_adapter string, followed by the replied-to
        // author, " : " and the text.
        assertTrue(row(list, replies.getString(R.string.hui_fu_adapter) + "Lina : Glad too") >= 0);
    }
}
