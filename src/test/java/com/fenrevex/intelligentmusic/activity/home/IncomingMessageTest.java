package com.fenrevex.intelligentmusic.activity.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ChatPeer;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.utils.view.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {

    @Before
    public void noChatIsOpen() {
        NewChattingActivity.mainIntance = null;
    }

    private static int count(TextView badge) {
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    @Test
    public void aMessageIsNotifiedAndCountedAndItsNotificationOpensTheChatThatTakesTheNext() throws Exception {
        Taps.signInSeed(1);
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.tab_contacts_num);

        // Nothing was unread before: the app counts this one message.
        ChatPeer.sendText("10002", "Marco", "Are you there?");
        AppRun.idleFor(300);
        assertTrue(AppRun.await(() -> count(badge) == 1));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(NotificationUtil.ID);
        assertEquals("Marco: Are you there?", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        NewChattingActivity chat = AppRun.start(NewChattingActivity.class, tapped);
        assertNull(shadowOf(notifications).getNotification(NotificationUtil.ID));
        ListView list = chat.findViewById(R.id.rv_messageList);
        View first = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Are you there?", ((TextView) first.findViewById(R.id.tv_other_msg)).getText().toString());

        ChatPeer.sendText("10002", "Marco", "Hello?");
        View next = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Hello?", ((TextView) next.findViewById(R.id.tv_other_msg)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(NotificationUtil.ID));
    }
}
