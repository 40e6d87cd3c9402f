package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.settings.ShiMingActivity;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /** Stores a notice the way MainActivity does when the IM server brings one. */
    private static void notice(String me, String body, long time) {
        DBUtil.addMsgString(DBManager.getInstance().getWdb(), me, body, String.valueOf(time));
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void noticesAreListedAndALinkOrAnIdentityNoticeOpensItsScreen() throws Exception {
        String me = Taps.signInSeed(1);
        notice(me, "{\"type\":305,\"words\":\"Your song was featured\"}", 1700000000000L);
        notice(me, "{\"type\":306,\"words\":\"Please verify your identity\"}", 1700000050000L);
        notice(me, "{\"type\":401,\"contentObj\":{\"title\":\"{\\\"en\\\":\\\"Summer event\\\",\\\"ch\\\":\\\"Summer event\\\"}\","
                + "\"sub_title\":\"{}\",\"cover\":\"{}\",\"url\":\"{\\\"en\\\":\\\"http://127.0.0.1/event\\\",\\\"ch\\\":\\\"http://127.0.0.1/event\\\"}\"}}",
                1700000100000L);

        SystemMessageActivity notices = AppRun.start(SystemMessageActivity.class, new Intent());
        ListView list = notices.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> list.getAdapter().getCount() >= 3));
        row(list, "Your song was featured");

        row(list, "Summer event").performClick();
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebViewJsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event", web.getStringExtra("KEY_URL"));

        row(list, "Please verify your identity").performClick();
        assertEquals(ShiMingActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }
}
