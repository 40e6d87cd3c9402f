/*
 * Robolectric tests of the creations screen: a locally saved draft is listed and its action leads
 * on to publishing, a published seed song is taken off the shelf and put back, and the owner stops
 * others adapting its melody. Each test signs in, starts MyCreationActivity, waits with
 * AppRun.await for the list to bind, then taps controls in a row and checks the started intent,
 * the answering toast or the adapter's model. The first data row is bound at holder position 1,
 * while the same song is item 0 of the adapter. The last two tests run inside Taps.onFreshServer,
 * because shelving and permission changes alter the server's state.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.PublicationActivity;
import com.fenrevex.intelligentmusic.adapter.MyCreationAdapter;
import com.fenrevex.intelligentmusic.bean.CreationOptionsModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void aDraftIsListedAndGoesOnToPublishing() throws Exception {
        AppRun.signIn("13800138000");
        // The empty loop takes every activity started by signing in off the queue, so the intent
        // read after the tap below is the one that the tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        MusicModel draft = new MusicModel();
        // The draft's style is parsed from JSON with Gson rather than built field by field.
        draft.style = new Gson().fromJson("{styleId: '1', name: 'Pop'}", CreationOptionsModel.CreationOption.class);
        draft.speed = 120;
        draft.duration = 65000;
        draft.name = "Draft Song";
        // The wait below matches on draft.localOpusName, which is read after these two calls and
        // the save.
        draft.updateLocalOpusId();
        draft.updateName();
        assertTrue(SimpleService.saveCreationModel(draft));

        // Only this test opens the screen with KEY_FROM_CREATE set to true; the others pass an
        // empty intent.
        Activity mine = AppRun.start(MyCreationActivity.class, new Intent().putExtra("KEY_FROM_CREATE", true));
        RecyclerView list = mine.findViewById(R.id.list_view);
        // Both conditions are needed: the name may show in the window before the holder at
        // position 1 is bound, and the next line dereferences that holder.
        assertTrue(AppRun.await(() -> AppRun.texts(mine.getWindow().getDecorView()).toString().contains(draft.localOpusName)
                && list.findViewHolderForAdapterPosition(1) != null));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        AppRun.tap(row.findViewById(R.id.obtained));

        Intent publish = shadowOf(mine).getNextStartedActivity();
        assertEquals(PublicationActivity.class.getName(), publish.getComponent().getClassName());
        // The default of 0 makes a missing KEY_CREATE_STEP extra fail this check.
        assertEquals(7, publish.getIntExtra("KEY_CREATE_STEP", 0));
    }

    /** The song name of the first row, once the list shows one (a footer or an empty row has none). */
    private static String firstSong(RecyclerView list) {
        // The holder is null while position 1 is not bound, and the name view is null for a row
        // without song_name; either way the result is null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        TextView name = row == null ? null : row.itemView.findViewById(R.id.song_name);
        return name == null ? null : name.getText().toString();
    }

    /** Taps the shelf action of the first row, confirms, and waits for the toast that answers it. */
    private static void shelveFirst(Activity mine, RecyclerView list, int answer) {
        // The tap opens a confirmation dialog; the right button is tapped inside toastAfter, so
        // the toast matched is the one that the confirmation causes.
        AppRun.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.obtained));
        Taps.toastAfter(mine.getString(answer), () -> Taps.tapInDialog(R.id.right));
    }

    @Test
    public void aSongTakenDownIsListedOffTheShelfAndPutBack() throws Exception {
        Taps.onFreshServer(() -> {
            Taps.signInSeed(1);
            Activity mine = AppRun.start(MyCreationActivity.class, new Intent());
            RecyclerView list = mine.findViewById(R.id.list_view);
            assertTrue(AppRun.await(() -> "Morning Light".equals(firstSong(list))));
            // From the published list, confirming gives obtained_success, and the song leaves that
            // list.
            shelveFirst(mine, list, R.string.obtained_success);

            // The taken-down tab now shows the same song first.
            AppRun.tap(mine.findViewById(R.id.has_xia_jia_layout));
            assertTrue(AppRun.await(() -> "Morning Light".equals(firstSong(list))));
            // Putting it back answers with shelf_success, a different string from taking it down.
            shelveFirst(mine, list, R.string.shelf_success);

            // Back on the published tab, the song is listed first again.
            AppRun.tap(mine.findViewById(R.id.has_publish_layout));
            assertTrue(AppRun.await(() -> "Morning Light".equals(firstSong(list))));
        });
    }

    @Test
    public void theOwnerStopsOthersAdaptingTheMelody() throws Exception {
        Taps.onFreshServer(() -> {
            Taps.signInSeed(1);
            Activity mine = AppRun.start(MyCreationActivity.class, new Intent());
            RecyclerView list = mine.findViewById(R.id.list_view);
            assertTrue(AppRun.await(() -> "Morning Light".equals(firstSong(list))));
            // mAdapter is private, so it is read with ReflectionHelpers; the test keeps this
            // reference and reads the same model again after the change.
            MyCreationAdapter rows = ReflectionHelpers.getField(mine, "mAdapter");
            // Item 0 of the adapter is the song shown in the holder at position 1; the seed song
            // starts with adaptation allowed, as "1".
            assertEquals("1", rows.getItem(0).allow_adapt_melody);
            AppRun.tap(AppRun.holder(list, 1).itemView.findViewById(R.id.permission));
            // tv_change_music is chosen in the permission dialog, and the confirmation that
            // follows answers with has_set_allow_lyric.
            Taps.tapInDialog(R.id.tv_change_music);
            Taps.toastAfter(mine.getString(R.string.has_set_allow_lyric), () -> Taps.tapInDialog(R.id.right));
            // The model at item 0 now holds "0", so the change is written into the adapter's own
            // model.
            assertEquals("0", rows.getItem(0).allow_adapt_melody);
        });
    }
}
