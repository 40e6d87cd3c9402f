/*
 * Tests the Contacts tab for a signed-in seed user. It covers the friend, following and fans lists
 * and how following changes friendship, the message list built from chats with unread counts,
 * opening and deleting a chat, and copying an invite link. Rows are found by the other user's name
 * through Contacts.row. Friendship is checked on the backend with the app's getFriendList call,
 * not only in the views.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ChatPeer;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.net.FriendResponse;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenrevex.intelligentmusic.fragment.Contacts.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    @Before
    public void noChatIsOpen() {
        // mainIntance is static and outlives a single test, so it is reset to null before each
        // one.
        NewChattingActivity.mainIntance = null;
    }

    private static String button(ListView list, String name) {
        // Reads the text of the row's cancel button, which shows the follow state. If no row shows
        // that name, this throws a NullPointerException.
        return ((TextView) row(list, name).findViewById(R.id.cancel)).getText().toString();
    }

    @Test
    public void theTabsListFriendsFollowsAndFansAndFollowingChangesThem() throws Exception {
        Taps.signInSeed(1);
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        View page = Contacts.open(main);
        ListView friends = page.findViewById(R.id.listView_friend);
        ListView list = page.findViewById(R.id.listView);

        AppRun.tap(page.findViewById(R.id.tv_friend));
        // The signed-in user starts out with the other seed user in the friend list.
        assertTrue(AppRun.await(() -> row(friends, "Marco") != null));

        AppRun.tap(page.findViewById(R.id.tv_guanzhu));
        assertTrue(AppRun.await(() -> row(list, "Marco") != null));
        // In the following list the cancel button unfollows. The row disappears, and the server no
        // longer lists that user as a friend.
        AppRun.tap(row(list, "Marco").findViewById(R.id.cancel));
        assertTrue(AppRun.await(() -> row(list, "Marco") == null));
        assertFalse(isFriend("10002"));

        AppRun.tap(page.findViewById(R.id.tv_fans));
        // In the fans list the same user is still shown, labelled with the guan_zhu string.
        assertTrue(AppRun.await(() -> row(list, "Marco") != null && main.getString(R.string.guan_zhu).equals(button(list, "Marco"))));
        AppRun.tap(row(list, "Marco").findViewById(R.id.cancel));
        // Following back switches the label to each_guan_zhu and makes the two users friends on
        // the server again.
        assertTrue(AppRun.await(() -> main.getString(R.string.each_guan_zhu).equals(button(list, "Marco"))));
        assertTrue(isFriend("10002"));
    }

    private static boolean isFriend(String userId) {
        // Scans the server's friend list for the id; an empty list gives false.
        FriendResponse friends = AppRun.answer(o -> APIService.getFriendList(o, ""));
        for (ContactModel friend : friends.data.friends) {
            if (userId.equals(friend.userId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMessageTabShowsChatsThatOpenAndAreDeleted() throws Exception {
        Taps.signInSeed(1);
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        ListView list = Contacts.open(main).findViewById(R.id.listView);
        // A message from the other seed user creates a conversation with an unread count.
        ChatPeer.sendText("10002", "Marco", "Hi Lina");
        AppRun.idleFor(500);
        assertTrue(AppRun.await(() -> row(list, "Marco") != null));
        assertEquals(View.VISIBLE, row(list, "Marco").findViewById(R.id.tv_message_count).getVisibility());

        AppRun.tap(row(list, "Marco").findViewById(R.id.rl_message));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the other user's id as friendId.
        assertEquals("10002", chat.getStringExtra("friendId"));

        row(list, "Marco").findViewById(R.id.rl_message).performLongClick();
        // A long press opens a dialog, and its right button deletes the conversation.
        Taps.tapInDialog(R.id.right);
        // Deleting removes both the row and the stored chat history with that user.
        assertTrue(AppRun.await(() -> row(list, "Marco") == null && ChatPeer.history("10002").isEmpty()));
    }

    @Test
    public void inviteCopiesTheInviteLink() throws Exception {
        String me = Taps.signInSeed(1);
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        View page = Contacts.open(main);
        AppRun.tap(page.findViewById(R.id.tv_friend));
        ListView friends = page.findViewById(R.id.listView_friend);
        // The invite is opened from the first row of the friend list.
        AppRun.tap(AppRun.row(friends, 0).findViewById(R.id.rl_yao_qing));
        RecyclerView items = Taps.dialog().findViewById(R.id.share_list);
        // The first share target copies the link; the toast and the clipboard both confirm it.
        AppRun.tap(AppRun.holder(items, 0).itemView.findViewById(R.id.layout));
        assertTrue(AppRun.await(() -> ShadowToast.showedToast(main.getString(R.string.copy_success))));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the URL from APIService.getUrl(5) followed directly by the string signInSeed
        // returned.
        assertEquals(APIService.getUrl(5) + me, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
