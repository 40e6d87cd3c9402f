/*
 * Checks the friend flow built on the phone's contacts. A content provider registered under the
 * contacts authority serves two contacts: one a registered user, the other not. A freshly
 * signed-in user syncs them and asks the registered one to be a friend. The unknown contact is
 * then invited by SMS, or the first seed user accepts the request. The server's friend list must
 * afterwards contain the asker.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.net.FriendResponse;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Contacts;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    /** The phone's address book: a registered user's number and an unknown one. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returns true, meaning the provider is loaded and ready for queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection and order and always returns the same two rows
            // with a display name and a number column.
            MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            rows.addRow(new Object[]{"Lina L", "13800000001"});
            rows.addRow(new Object[]{"Bob", "13700000000"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing in these tests inserts, updates, deletes or asks for types, so these return
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new user finds Lina among the phone's contacts and asks to be her friend. */
    private static SyncContactsActivity askLina(String phone) throws Exception {
        // Each caller passes a different number, so every test signs in a user who has not asked
        // before.
        AppRun.signIn(phone);
        // Registering the provider under ContactsContract.AUTHORITY makes the app's contacts query
        // read these two rows.
        Robolectric.buildContentProvider(AddressBook.class).create(android.provider.ContactsContract.AUTHORITY);
        SyncContactsActivity sync = AppRun.start(SyncContactsActivity.class, new Intent());
        ListView list = sync.findViewById(R.id.listView);
        // The rows appear only after loading finishes, so the test waits for the registered
        // contact's row before tapping.
        assertTrue(AppRun.await(() -> Contacts.row(list, "Lina L") != null));
        // The tap on the contact's friend-state button must be followed by the
        // request_add_friend_success toast.
        Taps.toastAfter(sync.getString(R.string.request_add_friend_success),
                () -> AppRun.tap(Contacts.row(list, "Lina L").findViewById(R.id.tv_friend_state)));
        return sync;
    }

    @Test
    public void contactsOnTheAppCanBeAskedAndOthersInvitedBySms() throws Exception {
        SyncContactsActivity sync = askLina("13900000601");
        String me = SharedPrefsHelper.getValue("customer_id", "");
        ComponentName sms = new ComponentName("sms.app", "sms.app.Compose");
        // An activity with an ACTION_SENDTO smsto filter is added so the invite intent resolves to
        // an activity on the test device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, smsto);

        ListView list = sync.findViewById(R.id.listView);
        // Tapping the friend-state button of a contact who is not a user opens an SMS invite, not
        // a friend request.
        AppRun.tap(Contacts.row(list, "Bob").findViewById(R.id.tv_friend_state));
        Intent invite = shadowOf(sync).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:13700000000"), invite.getData());
        // The SMS goes to the contact's number, and its body ends with the invite link
        // APIService.getUrl(5) followed by the inviting user's id.
        assertTrue(invite.getStringExtra("sms_body").endsWith(APIService.getUrl(5) + me));
    }

    @Test
    public void aRequestIsAcceptedAndMakesFriends() throws Exception {
        askLina("13900000602");
        // The asker's id is read before switching accounts, because signing in as the seed user
        // overwrites customer_id.
        String asker = SharedPrefsHelper.getValue("customer_id", "");
        Taps.signInSeed(1);
        WaitFriendActivity requests = AppRun.start(WaitFriendActivity.class, new Intent());
        ListView list = requests.findViewById(R.id.listView);
        // The pending request is found by its row label, "User" followed by the asker's id.
        assertTrue(AppRun.await(() -> Contacts.row(list, "User" + asker) != null));
        AppRun.tap(Contacts.row(list, "User" + asker).findViewById(R.id.tv_pass));
        // After the request is passed, its row leaves the pending list, which shows the server
        // accepted it.
        assertTrue(AppRun.await(() -> Contacts.row(list, "User" + asker) == null));
        FriendResponse friends = AppRun.answer(o -> APIService.getFriendList(o, ""));
        boolean found = false;
        for (ContactModel friend : friends.data.friends) {
            // Any friend entry whose userId equals the asker's id counts as found.
            found |= asker.equals(friend.userId);
        }
        assertTrue(found);
    }
}
