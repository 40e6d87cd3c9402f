/*
 * Tests the friend-list screen in the modes chosen by its "type" extra: 1 for the signed-in user's
 * fans, 2 for whom they follow, and 3 for the fans of the user named by "friendId". Each test
 * signs in several numbers and keeps the ids that signIn returns. It makes follows through
 * APIService.followTo while signed in as the follower, then signs back in as the viewer before
 * opening the screen. The row helper finds a row by its shown name, so a test can tap that
 * friend's buttons.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFriendInfoActivityTest {

    /** The first row of the list that shows this name. */
    private static View row(ListView list, String name) {
        // The helper builds each adapter view only to read its name and layout visibility; a null
        // result means no visible row shows the name, and tests use it to check a user is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.tv_name);
            // A name counts only while rl_layout is visible, so hidden rows are skipped.
            if (shown != null && name.equals(shown.getText().toString()) && row.findViewById(R.id.rl_layout).getVisibility() == View.VISIBLE) {
                // Returns the list's live row at that position, not the throwaway adapter view, so
                // taps reach the view the list holds.
                return AppRun.row(list, i);
            }
        }
        return null;
    }

    @Test
    public void followBackAFanThenUnfollowFromMyFollows() throws Exception {
        String me = AppRun.signIn("6100001201");
        String fan = AppRun.signIn("6100001202");
        // Sent while signed in as the fan, so the fan now follows the first user; the call must
        // answer 200.
        assertEquals(200, AppRun.answer((Observer<FollowToResponse> o) -> APIService.followTo(o, me, "1")).code);
        // Signing back in as the first number makes every list below be seen from that user's
        // side.
        AppRun.signIn("6100001201");

        MyFriendInfoActivity fans = AppRun.start(MyFriendInfoActivity.class, new Intent().putExtra("type", 1));
        ListView list = fans.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> row(list, "User" + fan) != null));
        // On a fan's row the cancel button follows them back, and the tap must raise the
        // follow-success toast.
        UserSteps.toastAfter(fans.getString(R.string.guan_zhu_success),
                () -> AppRun.tap(row(list, "User" + fan).findViewById(R.id.cancel)));
        // The row is looked up again after the tap because the list may have been rebuilt; tapping
        // its body must open the fan's profile with their id as "friendId".
        Intent profile = UserSteps.asked(fans, FriendInfoActivity.class, () -> AppRun.tap(row(list, "User" + fan).findViewById(R.id.rl_layout)));
        assertEquals(fan, profile.getStringExtra("friendId"));

        MyFriendInfoActivity follows = AppRun.start(MyFriendInfoActivity.class, new Intent().putExtra("type", 2));
        ListView followed = follows.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> row(followed, "User" + fan) != null));
        UserSteps.toastAfter(follows.getString(R.string.cancel_guan_zhu_success),
                () -> AppRun.tap(row(followed, "User" + fan).findViewById(R.id.cancel)));
        // Checked right after the toast, with no wait: the unfollowed fan must already be gone
        // from the follows list.
        assertEquals(null, row(followed, "User" + fan));

        // the stand-in no longer has the follow: the fan shows as one to follow back again
        MyFriendInfoActivity again = AppRun.start(MyFriendInfoActivity.class, new Intent().putExtra("type", 1));
        ListView fansAgain = again.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> row(fansAgain, "User" + fan) != null));
        // A new fans screen shows the button reading guan_zhu again, so the unfollow reached the
        // server and not only the screen.
        assertEquals(again.getString(R.string.guan_zhu),
                ((TextView) row(fansAgain, "User" + fan).findViewById(R.id.cancel)).getText().toString());
    }

    @Test
    public void anotherUsersFansListHoldsOnlyTheirFans() throws Exception {
        String me = AppRun.signIn("6100001211");
        String other = AppRun.signIn("6100001212");
        String myFan = AppRun.signIn("6100001213");
        // Each of the last two numbers follows a different user, so the two fan lists differ in
        // who they hold.
        assertEquals(200, AppRun.answer((Observer<FollowToResponse> o) -> APIService.followTo(o, me, "1")).code);
        String theirFan = AppRun.signIn("6100001214");
        assertEquals(200, AppRun.answer((Observer<FollowToResponse> o) -> APIService.followTo(o, other, "1")).code);
        AppRun.signIn("6100001211");

        // Type 3 with friendId set to the other user lists that user's fans while the first user
        // is signed in.
        MyFriendInfoActivity fans = AppRun.start(MyFriendInfoActivity.class, new Intent().putExtra("type", 3).putExtra("friendId", other));
        ListView list = fans.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> row(list, "User" + theirFan) != null));
        // The first user's own fan must be absent, which proves the list is not the viewer's fans.
        assertEquals(null, row(list, "User" + myFan));
    }
}
