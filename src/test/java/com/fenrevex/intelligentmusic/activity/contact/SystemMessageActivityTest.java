/*
 * Follows the seed account's system notices from sign-in to a web page. The contacts tab badge
 * counts the notices as one, the newest notice heads the system row in Contacts, and opening it
 * lists every notice. Tapping the event notice opens its page in WebViewJsActivity.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @Test
    public void theSeedsNoticesArriveAtSignInAndAnEventOpensItsPage() throws Exception {
        Taps.signInSeed(1);
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.tab_contacts_num);
        // The notices are handed over at sign-in, so the badge must show 1 without any chat
        // message.
        assertTrue(AppRun.awaitRunning(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));

        // the newest notice, the seed's event broadcast, heads the system row, marked unread
        ListView messages = Contacts.open(main).findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> Contacts.row(messages, "Summer Songs event") != null));
        View system = Contacts.row(messages, "Summer Songs event");
        assertEquals(View.VISIBLE, system.findViewById(R.id.tv_new_tip_gong_gao).getVisibility());
        // Tapping the system row opens SystemMessageActivity from MainActivity.
        AppRun.tap(system.findViewById(R.id.rl_message));

        SystemMessageActivity notices = Taps.next(main, SystemMessageActivity.class);
        ListView list = notices.findViewById(R.id.listView);
        // Both seed notices must be listed, not only the newest.
        assertTrue(AppRun.await(() -> Contacts.row(list, "Morning Light is in this week's picks") != null
                && Contacts.row(list, "Summer Songs event") != null));
        AppRun.tap(Contacts.row(list, "Summer Songs event"));
        WebViewJsActivity page = Taps.next(notices, WebViewJsActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The page loaded must be the server's base URL plus the event's share path.
        assertEquals(AppRun.server.baseUrl() + "share/Index/event/summer", shadowOf(web).getLastLoadedUrl());
    }
}
