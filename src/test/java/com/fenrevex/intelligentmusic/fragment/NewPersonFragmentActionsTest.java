package com.fenrevex.intelligentmusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPersonFragmentActionsTest {

    /** Taps the view of the Me page and returns the screen it asks for, which must be a {@code cls}. */
    private static Intent tap(MainActivity main, View page, int id, Class<? extends Activity> cls) {
        AppRun.idleFor(1000);
        return UserSteps.asked(main, cls, () -> AppRun.tap(page.findViewById(id)));
    }

    @Test
    public void eachEntryOfTheMePageOpensItsScreen() throws Exception {
        String me = AppRun.signIn("6100001701");
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.tab_person_layout));
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewPersonFragment) {
                page = f.getView();
            }
        }
        TextView zing = page.findViewById(R.id.tv_zing_num);
        assertTrue(AppRun.await(() -> zing.getText().length() > 0));

        tap(main, page, R.id.user_icon, SetPersonInfoActivity.class);
        tap(main, page, R.id.lv_settingenter, SettingActivity.class);
        tap(main, page, R.id.lv_watchenter, HistoryActivity.class);
        tap(main, page, R.id.lv_production, MyWorkSpaceActivity.class);
        tap(main, page, R.id.iv_qr, MyQrActivity.class);
        tap(main, page, R.id.rl_invite_friends, InviteFriendsYzActivity.class);
        assertEquals(me, tap(main, page, R.id.lv_mylikeenter, MyLoveActivity.class).getStringExtra("friendId"));
        assertEquals(1, tap(main, page, R.id.lv_fans, MyFriendInfoActivity.class).getIntExtra("type", 0));
        assertEquals(2, tap(main, page, R.id.lv_attention, MyFriendInfoActivity.class).getIntExtra("type", 0));
        assertEquals(zing.getText().toString(), tap(main, page, R.id.lv_zing_num, ZingScoreActivity.class).getStringExtra("ZingNum"));

        // the album hands back its photos, and the page shows them instead of the plain top
        Intent album = tap(main, page, R.id.ll_layout, AlbumActivity.class);
        assertEquals(1, album.getIntExtra("type", 0));
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String url : new String[]{"USER_ATLAS/a.png", "USER_ATLAS/b.png"}) {
            PhotoModel p = new PhotoModel();
            p.url = url;
            photos.add(p);
        }
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("KEY_PHOTO_LIST", photos));
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_top_bg).getVisibility());
    }
}
