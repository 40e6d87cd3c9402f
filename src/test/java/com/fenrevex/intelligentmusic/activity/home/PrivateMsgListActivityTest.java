package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivateMsgListActivityTest {

    @Test
    public void aCommentNoticeOpensTheWorksCommentsWhereOneIsAdded() throws Exception {
        String me = Taps.signInSeed(1);
        // The body of a type 301 notice, stored as MainActivity stores it when it arrives.
        String notice = "{\"type\":\"301\",\"opus_id\":\"20001\",\"opus_type\":3,"
                + "\"comment_user\":{\"userId\":\"10002\",\"nick_name\":\"Marco\",\"icon\":\"\"},"
                + "\"new_comment\":{\"content\":\"Lovely tune!\",\"id\":\"30001\",\"timestamp\":1700000900000},"
                + "\"self_comment\":{\"content\":\"Morning Light\",\"id\":\"20001\",\"timestamp\":1700000600000}}";
        DBUtil.addComment(DBManager.getInstance().getWdb(), me, notice, "1700000900000");

        PrivateMsgListActivity notices = AppRun.start(PrivateMsgListActivity.class, new Intent());
        ListView list = notices.findViewById(R.id.listView);
        assertTrue(AppRun.texts(Taps.row(list, 1)).toString(), AppRun.texts(Taps.row(list, 1)).toString().contains("Lovely tune!"));
        Taps.row(list, 1).findViewById(R.id.rl_layout).performClick();
        HomeCommentDetailActivity detail = Taps.next(notices, HomeCommentDetailActivity.class);
        assertEquals("20001", detail.getIntent().getStringExtra("opus_id"));

        ExpandableListView comments = detail.findViewById(R.id.comment_elistview);
        assertTrue(AppRun.await(() -> comments.getExpandableListAdapter().getGroupCount() > 0));
        int before = comments.getExpandableListAdapter().getGroupCount();
        ((EditText) detail.findViewById(R.id.et_inputMessage)).setText("Thanks, Marco");
        detail.findViewById(R.id.iv_send_msg).performClick();
        assertTrue(AppRun.await(() -> comments.getExpandableListAdapter().getGroupCount() == before + 1));
        assertTrue(AppRun.texts(comments.getExpandableListAdapter().getGroupView(0, false, null, comments)).toString().contains("Thanks, Marco"));
    }
}
