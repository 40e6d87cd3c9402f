/*
 * Robolectric tests of FriendInfoActivity, which shows another user's profile. AppRun.signIn
 * returns the new user's id and makes that user the current one, so tests sign up the users they
 * need and then switch to the viewer. open waits until the name is shown, and menu opens the
 * profile's menu and chooses an entry by its code. The tests cover following back with a remark
 * and a message, the music tab of a seed user, and blocking, unblocking and reporting.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.settings.EditContentActivity;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {

    private static FriendInfoActivity open(String friendId) {
        FriendInfoActivity info = AppRun.start(FriendInfoActivity.class, new Intent().putExtra("friendId", friendId));
        // the profile has loaded once the name shows
        assertTrue(AppRun.await(() -> info.findViewById(R.id.tv_name) != null && !name(info).isEmpty()));
        return info;
    }

    private static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Opens the profile's menu and taps the entry with this code (1 report, 2 block, 3 remark). */
    private static void menu(Activity a, int type) {
        AppRun.tap(a.findViewById(R.id.rl_right));
        UserSteps.choose(type);
    }

    @Test
    public void followBackThenNameAndMessageTheFriend() throws Exception {
        String x = AppRun.signIn("6100000901");
        // Signing in a second time makes y the current user, so y visits and follows x first.
        String y = AppRun.signIn("6100000902");
        FriendInfoActivity ofX = open(x);
        UserSteps.toastAfter(ofX.getString(R.string.guan_zhu_success), () -> AppRun.tap(ofX.findViewById(R.id.attention)));

        AppRun.signIn("6100000901");
        FriendInfoActivity ofY = open(y);
        // Without a remark, the profile shows "User" followed by the id.
        assertEquals("User" + y, name(ofY));
        // Hidden while only y follows x; it becomes visible once x follows y back.
        assertEquals(View.GONE, ofY.findViewById(R.id.rl_send_msg).getVisibility());
        UserSteps.toastAfter(ofY.getString(R.string.guan_zhu_success), () -> AppRun.tap(ofY.findViewById(R.id.attention)));
        assertEquals(View.VISIBLE, ofY.findViewById(R.id.rl_send_msg).getVisibility());

        EditContentActivity remark = UserSteps.open(ofY, EditContentActivity.class, () -> menu(ofY, 3));
        ((EditText) remark.findViewById(R.id.edit_name)).setText("Band mate");
        AppRun.tap(remark.findViewById(R.id.rl_right));
        // The remark screen's result is handed back by hand, so that the profile updates its name.
        shadowOf(ofY).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertTrue(AppRun.await(() -> "Band mate".equals(name(ofY))));
        // A fresh visit still shows the remark, so it was stored and is not only on the screen.
        assertEquals("Band mate", name(open(y)));

        Intent chat = UserSteps.asked(ofY, NewChattingActivity.class, () -> AppRun.tap(ofY.findViewById(R.id.rl_send_msg)));
        assertEquals(y, chat.getStringExtra("friendId"));
        // The chat gets the remark, not the default name.
        assertEquals("Band mate", chat.getStringExtra("name"));

        MyFriendInfoActivity fans = UserSteps.tap(ofY, R.id.ll_fans, MyFriendInfoActivity.class);
        // The fans list opens with type 3 and the friend's id.
        assertEquals(3, fans.getIntent().getIntExtra("type", 0));
        assertEquals(y, fans.getIntent().getStringExtra("friendId"));
    }

    /** The names of the works that the profile lists. */
    private static List<String> works(FriendInfoActivity info) {
        List<String> names = new ArrayList<>();
        // Reads the adapter field of the activity directly, using each item's name.
        for (int i = 0; i < info.adapter.getItemCount(); i++) {
            names.add(info.adapter.getItem(i).name);
        }
        return names;
    }

    @Test
    public void theMusicTabListsTheSongsOfTheUser() throws Exception {
        AppRun.signIn("6100000905");
        // 10001 is a seed user; the default tab lists that user's works, including "Sunrise Walk".
        FriendInfoActivity lina = open("10001");
        assertTrue(AppRun.await(() -> works(lina).contains("Sunrise Walk")));
        // the tabs are below the profile: scroll up to them, then choose the music tab
        View music = lina.findViewById(R.id.rl_yin_yue);
        // The list is scrolled by the tab's top, so the tab is in view before it is tapped.
        lina.findViewById(R.id.listview).scrollBy(0, music.getTop());
        AppRun.tap(music);
        // The music tab swaps the list's works instead of adding to them.
        assertTrue(AppRun.await(() -> works(lina).contains("Morning Light") && !works(lina).contains("Sunrise Walk")));
    }

    @Test
    public void blockUnblockAndReportAUser() throws Exception {
        String z = AppRun.signIn("6100000903");
        // z is signed up, then a second user signs in and does the visiting.
        AppRun.signIn("6100000904");
        FriendInfoActivity ofZ = open(z);
        UserSteps.toastAfter(ofZ.getString(R.string.guan_zhu_success), () -> AppRun.tap(ofZ.findViewById(R.id.attention)));

        menu(ofZ, 2);
        // Blocking asks for confirmation; the dialog's right button gives add_black_list_success.
        UserSteps.toastAfter(ofZ.getString(R.string.add_black_list_success),
                () -> AppRun.tap(UserSteps.dialog().findViewById(R.id.right)));
        // a new visit offers to unblock
        FriendInfoActivity again = open(z);
        // On a new visit the same entry unblocks with no dialog, answering with
        // remove_black_list_success.
        UserSteps.toastAfter(ofZ.getString(R.string.remove_black_list_success), () -> menu(again, 2));

        Intent report = UserSteps.asked(again, ReportFriendActivity.class, () -> menu(again, 1));
        // The report type is passed as the string "1", not as an int.
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(z, report.getStringExtra("friendId"));
    }
}
