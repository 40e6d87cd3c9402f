/*
 * Signs a user in, opens the Me tab and taps each entry of the NewPersonFragment page, checking
 * which screen each entry asks for and the extras it sends. Every tap goes through tap(), which
 * waits a second of app time first and returns the intent UserSteps.asked reports for the expected
 * class. It also checks that the check-in switch hides its list and that the invite entry shows a
 * ShareDialog. Last, it hands the album a result with two photos and checks that the page swaps
 * its plain top image for a photo pager.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.info.AlbumActivity;
import com.fenrevex.intelligentmusic.activity.info.HistoryActivity;
import com.fenrevex.intelligentmusic.activity.info.InviteFriendsYzActivity;
import com.fenrevex.intelligentmusic.activity.info.MyFriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.info.MyLoveActivity;
import com.fenrevex.intelligentmusic.activity.info.MyQrActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPersonInfoActivity;
import com.fenrevex.intelligentmusic.activity.settings.SettingActivity;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.activity.settings.ZingScoreActivity;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPersonFragmentActionsTest {

    /** Taps the view of the Me page and returns the screen it asks for, which must be a {@code cls}. */
    private static Intent tap(MainActivity main, View page, int id, Class<? extends Activity> cls) {
        // A second of app time passes before every tap, so consecutive taps on the page are spaced
        // apart.
        AppRun.idleFor(1000);
        return UserSteps.asked(main, cls, () -> AppRun.tap(page.findViewById(id)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachEntryOfTheMePageOpensItsScreen() throws Exception {
        // signIn returns the signed-in user's id, which the like list and the daily page's address
        // are later checked against.
        String me = AppRun.signIn("6100001701");
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.tab_person_layout));
        // The page is the view of the last NewPersonFragment found; with none, it stays null and
        // the next line throws.
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewPersonFragment) {
                page = f.getView();
            }
        }
        TextView zing = page.findViewById(R.id.tv_zing_num);
        // The zing-score entry sends the number as shown, so the number must be filled in before
        // any tap.
        assertTrue(AppRun.await(() -> zing.getText().length() > 0));

        // each entry of the page, from the top down, and the screen it opens
        Object[][] entries = {
            {R.id.lv_zing_num, ZingScoreActivity.class}, {R.id.iv_qr, MyQrActivity.class},
            {R.id.user_icon, SetPersonInfoActivity.class}, {R.id.lv_attention, MyFriendInfoActivity.class},
            {R.id.lv_fans, MyFriendInfoActivity.class}, {R.id.lv_production, MyWorkSpaceActivity.class},
            {R.id.lv_watchenter, HistoryActivity.class}, {R.id.lv_mylikeenter, MyLoveActivity.class},
            {R.id.lv_settingenter, SettingActivity.class}, {R.id.ll_yz_my, WebViewJsActivity.class},
            {R.id.ll_yz_today, WebViewJsActivity.class}, {R.id.rl_invite_friends, InviteFriendsYzActivity.class},
        };
        // The intents are keyed by view id because attention and fans both open
        // MyFriendInfoActivity and differ only by their type extra.
        Map<Integer, Intent> asked = new HashMap<>();
        for (Object[] entry : entries) {
            // The table holds plain Objects, so this cast is unchecked, which the method's
            // @SuppressWarnings covers.
            asked.put((Integer) entry[0], tap(main, page, (Integer) entry[0], (Class<? extends Activity>) entry[1]));
        }
        // The extra must equal the shown text exactly; for example, a page showing "120" must send
        // "120".
        assertEquals(zing.getText().toString(), asked.get(R.id.lv_zing_num).getStringExtra("ZingNum"));
        assertEquals(2, asked.get(R.id.lv_attention).getIntExtra("type", 0));
        assertEquals(1, asked.get(R.id.lv_fans).getIntExtra("type", 0));
        assertEquals(me, asked.get(R.id.lv_mylikeenter).getStringExtra("friendId"));
        // The daily page's address carries the user's id followed directly by a token parameter;
        // for user 6100001701 it contains "id=6100001701&token=".
        assertTrue(asked.get(R.id.ll_yz_today).getStringExtra("KEY_URL").contains("id=" + me + "&token="));

        // the switch hides the check-in days; invite shows the share menu
        AppRun.idleFor(1000);
        AppRun.tap(page.findViewById(R.id.ll_word));
        assertEquals(View.GONE, page.findViewById(R.id.recyclerview).getVisibility());
        AppRun.idleFor(1000);
        AppRun.tap(page.findViewById(R.id.lv_inviteenter));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // A back press is sent to the share sheet before the album steps.
        ShadowDialog.getLatestDialog().onBackPressed();

        // the album hands back its photos, and the page shows them instead of the plain top
        Intent album = tap(main, page, R.id.ll_layout, AlbumActivity.class);
        // The album is opened with type 1 both from the top layout and, later, from view_bg.
        assertEquals(1, album.getIntExtra("type", 0));
        ArrayList<PhotoModel> photos = new ArrayList<>();
        // Each PhotoModel has only its url set.
        for (String url : new String[]{"USER_ATLAS/a.png", "USER_ATLAS/b.png"}) {
            PhotoModel p = new PhotoModel();
            p.url = url;
            photos.add(p);
        }
        // Robolectric delivers the result as if the album returned RESULT_OK with the photo list
        // under KEY_PHOTO_LIST.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("KEY_PHOTO_LIST", photos));
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_top_bg).getVisibility());
        // Once photos are shown, view_bg still opens the album with type 1.
        assertEquals(1, tap(main, page, R.id.view_bg, AlbumActivity.class).getIntExtra("type", 0));
    }
}
