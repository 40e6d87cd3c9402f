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

    private static SecondCommentActivity open() {
        Intent intent = new Intent().putExtra("comment", "30001").putExtra("opus_id", "20001").putExtra("comment_userID", "10002");
        return AppRun.start(SecondCommentActivity.class, intent);
    }

    @Test
    public void repliesArePostedLikedAndDeleted() throws Exception {
        AppRun.signIn("13900000402");
        SecondCommentActivity replies = open();
        ListView list = replies.findViewById(R.id.comment_listview);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() >= 1));
        int before = list.getAdapter().getCount();
        assertTrue(AppRun.texts(Taps.row(list, 0)).toString(), AppRun.texts(Taps.row(list, 0)).toString().contains("Thank you!"));

        ((EditText) replies.findViewById(R.id.comment)).setText("Me too");
        replies.findViewById(R.id.send).performClick();
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() == before + 1));
        int mine = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRun.texts(Taps.row(list, i)).toString().contains("Me too")) {
                mine = i;
            }
        }
        View own = Taps.row(list, mine);
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_delete).getVisibility());

        Taps.row(list, 0).findViewById(R.id.like).performClick();
        AppRun.idleFor(300);
        assertTrue(AppRun.await(() -> "1".equals(((CommentTwoModel) list.getAdapter().getItem(0)).isLike)));
        SecondCommentActivity again = open();
        ListView reloaded = again.findViewById(R.id.comment_listview);
        assertTrue(AppRun.await(() -> reloaded.getAdapter().getCount() == before + 1));
        assertTrue(Taps.row(reloaded, 0).findViewById(R.id.like).isSelected());

        Taps.row(reloaded, mine).findViewById(R.id.iv_delete).performClick();
        assertTrue(AppRun.await(() -> reloaded.getAdapter().getCount() == before));
    }
}
