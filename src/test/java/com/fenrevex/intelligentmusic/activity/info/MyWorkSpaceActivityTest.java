/*
 * Tests the work-space screen. It checks the published-works count, then filters to music. Next it
 * opens the drafts tab holding one locally saved draft, which is sent to publishing and then
 * deleted. The draft is saved through SimpleService before the screen starts. The expected totals
 * come from a direct myStudio call. Header rows and work rows share one ListView, so header views
 * are found through the list.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.activity.sing.PublicationActivity;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.net.MyStudioResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorkSpaceActivityTest {

    /**
     * Reads the text of the view with this id under root; it fails if the view is missing or is
     * not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void publishedWorksThenMusicDraftsToPublishOrDelete() throws Exception {
        AppRun.signIn("86", "13800000001");
        MusicModel draft = new MusicModel();
        draft.localOpusId = "draft-night-sketch";
        draft.localOpusName = "Night Sketch";
        draft.duration = 90000;
        // Saving must succeed, or the drafts count checked later would not be 1.
        assertTrue(SimpleService.saveCreationModel(draft));

        MyWorkSpaceActivity works = AppRun.start(MyWorkSpaceActivity.class, new Intent());
        ListView list = works.findViewById(R.id.list_view);
        // Asks the server directly, with "0" for each argument, to learn what the list should
        // show.
        MyStudioResponse mine = AppRun.answer((Observer<MyStudioResponse> o) -> APIService.myStudio(o, "0", "0", "0"));
        assertTrue(mine.count >= 2);
        // The header text is the all label, two spaces, then the count; for example, with a count
        // of 3 it reads the label followed by "  3".
        String all = works.getString(R.string.all) + "  " + mine.count;
        assertTrue(AppRun.await(() -> all.equals(text(list, R.id.tv_record_detail))));
        // two header rows, then the works
        assertEquals(2 + mine.data.size(), list.getAdapter().getCount());
        assertFalse(AppRun.onScreen(works.findViewById(R.id.empty_text)));

        // filter to music, then open the drafts tab
        AppRun.tap(list.findViewById(R.id.tv_shai_xuan));
        // The filter opens as a popup, fetched as the latest popup the Robolectric application
        // shadow recorded.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(filter.getContentView().findViewById(R.id.tv_zuo_ci));
        // ll_sing_layout must show at once, but the header text updates later, hence the wait
        // below.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_sing_layout).getVisibility());
        assertTrue(AppRun.await(() -> text(list, R.id.tv_record_detail).startsWith(works.getString(R.string.yin_yue))));
        AppRun.tap(list.findViewById(R.id.my_draft_layout));
        String drafts = works.getString(R.string.cao_gao_xiang) + "  1";
        assertTrue(AppRun.await(() -> drafts.equals(text(list, R.id.tv_record_detail))));
        // Row 2 is the first draft, after the two header rows.
        View row = AppRun.row(list, 2);
        assertTrue(AppRun.texts(row).contains("Night Sketch"));
        Intent publish = UserSteps.asked(works, PublicationActivity.class, () -> {
            AppRun.tap(row.findViewById(R.id.video_more));
            // choose picks menu entry 7, and the same number must come back as KEY_CREATE_STEP.
            UserSteps.choose(7);
        });
        assertEquals(7, publish.getIntExtra("KEY_CREATE_STEP", 0));

        // The more menu is opened again on the same row view, and choose(8) must then toast
        // has_delete.
        AppRun.tap(row.findViewById(R.id.video_more));
        UserSteps.toastAfter(works.getString(R.string.has_delete), () -> UserSteps.choose(8));
        // With the only draft gone, the empty view shows and the drafts count reads 0.
        assertEquals(View.VISIBLE, works.findViewById(R.id.empty_view).getVisibility());
        assertEquals(works.getString(R.string.cao_gao_xiang) + "  0", text(list, R.id.tv_record_detail));
    }
}
