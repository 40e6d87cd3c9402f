/*
 * Reaches RecordSingActivity from CreateCreateActivity and tests both ways on to
 * CreateAccompanimentActivity. In the first, a take is recorded, previewed and accepted. The model
 * handed on must carry a duration between three seconds and the wall time the test took, along
 * with non-empty melody and pcm files and a key that ends the info line. The others skip the
 * melody, turn the key list to minor, and check the note and key sign handed on.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MusicModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordSingActivityTest {

    @After
    public void closeWindows() {
        Studio.closeWindows();
    }

    /** The screen that CreateCreateActivity opens, with the first style and speed chosen. */
    private static Activity recordScreen() throws Exception {
        Activity create = Studio.start(CreateCreateActivity.class, new Intent());
        // Waiting for "Folk" ensures the styles have loaded before Next is tapped.
        Studio.until(() -> Studio.texts(create).contains("Folk"));
        AppRun.tap(create.findViewById(R.id.next));
        return Studio.next(RecordSingActivity.class);
    }

    @Test
    public void aSungToneBecomesTheMelodyAndItsKey() throws Exception {
        Studio.signedIn(440);
        Activity record = recordScreen();
        // tapped is read before the first tap so that took can bound the recorded duration from
        // above.
        long tapped = System.currentTimeMillis();
        AppRun.tap(record.findViewById(R.id.record_control_image));
        // step(5500) advances past the count-in.
        Studio.step(5500);
        // three seconds of singing after the count-in: the app times the take by the wall clock
        Thread.sleep(3000);
        AppRun.tap(record.findViewById(R.id.record_control_image));
        // took is the wall time from the first tap to the second, and the recorded duration must
        // fall between 3000 and it.
        long took = System.currentTimeMillis() - tapped;
        assertTrue(Studio.until(() -> record.findViewById(R.id.try_listen).isEnabled()));
        // Preview plays the take back and stops it; Record again offers its choices
        AppRun.tap(record.findViewById(R.id.try_listen));
        // The first preview tap selects the button while the take plays; the second stops it.
        assertTrue(record.findViewById(R.id.try_listen).isSelected());
        AppRun.tap(record.findViewById(R.id.try_listen));
        assertTrue(Studio.until(() -> record.findViewById(R.id.record_again).isEnabled()));
        AppRun.tap(record.findViewById(R.id.record_again));
        // pick(2) answers the record-again choices, and tapInDialog(R.id.left) answers the dialog
        // that Next raises.
        Studio.pick(2);
        AppRun.tap(record.findViewById(R.id.next));
        Studio.tapInDialog(R.id.left);

        Intent next = Studio.nextIntent(CreateAccompanimentActivity.class);
        MusicModel model = (MusicModel) next.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        // For example, if the test took 9000, any duration from 3000 to 9000 passes; the message
        // prints both numbers.
        assertTrue(model.duration + " of " + took, model.duration >= 3000 && model.duration <= took);
        assertTrue(new File(model.mainMelodyPath).length() > 0);
        assertTrue(new File(model.pcmPath).length() > 0);
        Activity accompany = Studio.start(CreateAccompanimentActivity.class, next);
        TextView info = accompany.findViewById(R.id.music_info);
        // The info line is filled after the screen opens, so it is awaited; it must end with key
        // A.
        assertTrue(Studio.until(() -> info.getText().toString().endsWith(" bpm A")));
    }

    @Test
    public void skippingTheMelodyLetsTheUserPickAMinorKey() throws Exception {
        Activity keys = minorKeys();
        // The fourth cell reads D# plus the small_key label, and picking it must hand on note 15
        // and key sign "D#m".
        assertEquals("D#" + keys.getString(R.string.small_key), ((TextView) grid(keys).getChildAt(3).findViewById(R.id.tag_btn)).getText().toString());
        AppRun.tap(grid(keys).getChildAt(3).findViewById(R.id.tag_btn));
        AppRun.tap(keys.findViewById(R.id.next));

        Intent next = Studio.nextIntent(CreateAccompanimentActivity.class);
        assertTrue(next.getBooleanExtra("KEY_SKIP_MELODY", false));
        MusicModel model = (MusicModel) next.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        // Together with the next test, this shows the minor list's numbering: cell 0 gives note 12
        // (Cm) and cell 3 gives note 15.
        assertEquals(15, model.note);
        assertEquals("D#m", model.keySign);
    }

    @Test
    public void switchingToMinorPassesOnTheMinorKeyThatTheListSelects() throws Exception {
        Activity keys = minorKeys();
        // With no tap, cell 0 is selected after the switch, and Next must pass on that default.
        assertTrue(grid(keys).getChildAt(0).findViewById(R.id.tag_btn).isSelected());
        AppRun.tap(keys.findViewById(R.id.next));

        MusicModel model = (MusicModel) Studio.nextIntent(CreateAccompanimentActivity.class).getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        assertEquals(12, model.note);
        assertEquals("Cm", model.keySign);
    }

    /** Skips the melody from the sing screen and turns the key list to minor keys. */
    private static Activity minorKeys() throws Exception {
        Studio.signedIn(440);
        Activity record = recordScreen();
        // The top-right action, then the dialog's right button, skips the melody and leads to
        // SelectKeySignActivity.
        Studio.topRight(record, R.id.top_view);
        Studio.tapInDialog(R.id.right);
        Activity keys = Studio.next(SelectKeySignActivity.class);
        // second_title turns the list to minor keys, and pick(1) answers the choice it raises.
        AppRun.tap(keys.findViewById(R.id.second_title));
        Studio.pick(1);
        return keys;
    }

    private static GridView grid(Activity keys) {
        // Steps 100 first so the grid reflects the last change before it is returned.
        Studio.step(100);
        return keys.findViewById(R.id.grid_view);
    }
}
