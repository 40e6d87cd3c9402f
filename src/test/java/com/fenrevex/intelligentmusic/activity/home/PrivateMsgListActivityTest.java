/*
 * Robolectric tests of the notices that reach the Contacts tab of MainActivity. openMain builds
 * Main through an ActivityController kept in app, signInFromContacts drives that controller around
 * a LoginActivity and hands back its result, and closeMain destroys Main after every test. The
 * first test follows a peer's comment from the tab badge through Contacts and
 * PrivateMsgListActivity to HomeCommentDetailActivity, where a reply is added and the work is
 * opened. The second test signs in from Contacts, checks that waiting notices arrive, signs out
 * through the settings screen, signs in again and checks that one more comment raises the badge by
 * exactly one.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ChatPeer;
import com.fenrevex.intelligentmusic.activity.settings.SettingActivity;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Contacts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateMsgListActivityTest {

    /**
     * Set only by openMain; closeMain and signInFromContacts dereference it, so every test must
     * call openMain before either of them runs.
     */
    private ActivityController<MainActivity> app;

    /** Opens Main as the launcher does; it is closed after the test, as leaving the app closes it. */
    private MainActivity openMain() {
        // setup() takes Main through create, start and resume, as a launch from the launcher
        // would.
        app = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return app.get();
    }

    /** Closing Main takes its IM observers with it, so that they don't take the next test's notices. */
    @After
    public void closeMain() {
        // Each test leaves Main resumed, so the controller steps through pause and stop before
        // destroy.
        app.pause().stop().destroy();
    }

    private static String shown(TextView view) {
        // A hidden view yields "", so a hidden badge never equals a count such as "1".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static List<String> comments(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Each group view is built fresh, with a null convertView, and only group rows are
            // read; child rows are not included in the result.
            out.addAll(AppRun.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list)));
        }
        return out;
    }

    @Test
    public void aPeersCommentOnMyWorkIsNoticedAndOpensTheWorksCommentsWhereOneIsAdded() throws Exception {
        Taps.signInSeed(1);
        MainActivity main = openMain();
        TextView badge = main.findViewById(R.id.tab_contacts_num);
        // the seed's system notices, handed over at sign-in, count as one
        assertTrue("badge " + shown(badge), AppRun.awaitRunning(() -> "1".equals(shown(badge))));

        // A peer comments on work 20001; the badge, at 1 from the seed's notices, should go to 2.
        ChatPeer.comment("13800000002", "20001", "What a chorus!");
        assertTrue("badge " + shown(badge), AppRun.awaitRunning(() -> "2".equals(shown(badge))));
        ListView messages = Contacts.open(main).findViewById(R.id.listView);
        String comment = main.getString(R.string.comment);
        // The Contacts row is looked up by the comment label; its own count must be 1 before it is
        // tapped.
        assertTrue(AppRun.await(() -> Contacts.row(messages, comment) != null
                && "1".equals(shown(Contacts.row(messages, comment).findViewById(R.id.tv_message_count)))));
        AppRun.tap(Contacts.row(messages, comment).findViewById(R.id.rl_message));

        PrivateMsgListActivity notices = Taps.next(main, PrivateMsgListActivity.class);
        ListView list = notices.findViewById(R.id.listView);
        // The notice row is read at position 1, and both the sender's name and the comment text
        // must be among its texts.
        List<String> notice = AppRun.texts(Taps.row(list, 1));
        assertTrue(notice.toString(), notice.contains("Marco") && notice.toString().contains("What a chorus!"));
        AppRun.tap(Taps.row(list, 1).findViewById(R.id.rl_layout));
        HomeCommentDetailActivity detail = Taps.next(notices, HomeCommentDetailActivity.class);
        // The work's id is passed on under opus_id.
        assertEquals("20001", detail.getIntent().getStringExtra("opus_id"));
        ExpandableListView workComments = detail.findViewById(R.id.comment_elistview);
        assertTrue(AppRun.await(() -> comments(workComments).contains("What a chorus!")));
        ((EditText) detail.findViewById(R.id.et_inputMessage)).setText("Thanks, Marco");
        AppRun.tap(detail.findViewById(R.id.iv_send_msg));
        // The reply is seen only after the detail screen's group views show it.
        assertTrue(AppRun.await(() -> comments(workComments).contains("Thanks, Marco")));
        // the work's row above the comments opens the work
        Intent work = UserSteps.asked(detail, MusicDetailActivity.class, () -> AppRun.tap(AppRun.row(workComments, 0).findViewById(R.id.rl_layout)));
        // The work opens with its id under KEY_OPUS_ID, the same id that the notice carried.
        assertEquals("20001", work.getStringExtra("KEY_OPUS_ID"));
    }

    /** Taps the Contacts tab while signed out and signs in on the screen that it opens, as Marco. */
    private void signInFromContacts(MainActivity main) {
        AppRun.tap(main.findViewById(R.id.tab_contacts_layout));
        // While signed out, the tab tap starts login for a result instead of showing the list.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        // Main is paused and stopped, as it would be under the login screen.
        app.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        // The country code and phone number are entered on the login screen itself.
        AppRun.signIn(login, "86", "13800000002");
        // Main receives the login's own result code, with no data.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        // restart and resume bring Main back to the front, as on returning from login.
        app.restart().resume();
    }

    @Test
    public void noticesThatComeTogetherShowOnContactsAndAfterSigningOutAndInACommentCountsOnce() throws Exception {
        // The server is started without anyone being signed in, so the Contacts tab asks for a
        // sign-in.
        AppRun.startServer();
        MainActivity main = openMain();
        signInFromContacts(main);
        // what waited for the account comes at once; the system row shows the newest, the seed's event
        ListView messages = Contacts.open(main).findViewById(R.id.listView);
        // The system row is found by the seed event's title, the newest of the notices delivered
        // at sign-in.
        assertTrue(AppRun.awaitRunning(() -> Contacts.row(messages, "Summer Songs event") != null));
        TextView badge = main.findViewById(R.id.tab_contacts_num);
        assertTrue("badge " + shown(badge), AppRun.awaitRunning(() -> "1".equals(shown(badge))));

        // the settings screen, over Main, signs out; back on Main the Contacts tab asks to sign in again
        app.pause().stop();
        // tv_exit on the settings screen signs the account out.
        AppRun.tap(AppRun.start(SettingActivity.class, new Intent()).findViewById(R.id.tv_exit));
        app.restart().resume();
        signInFromContacts(main);
        ChatPeer.comment("13800000001", "20002", "Once is enough");
        // 2 and not 3: the new comment adds one to the badge even though the same Main saw two
        // sign-ins.
        assertTrue("badge " + shown(badge), AppRun.awaitRunning(() -> "2".equals(shown(badge))));
    }
}
