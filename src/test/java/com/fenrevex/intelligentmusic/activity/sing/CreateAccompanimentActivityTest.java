/*
 * Walks a new creation from the creation screen through recording, key choice and the backing
 * screen, where a recommended chord set is added, then saves it as a draft. The assertions follow
 * the result outward: the chord part on disk, the first draft readCreationModel reports, and a
 * backing file whose length and loudness fit the song's cells and speed.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.bean.MusicListModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateAccompanimentActivityTest {

    @Test
    public void aRecommendedChordSetIsDownloadedMixedAndSavedAsADraft() throws Exception {
        Studio.signedIn(440);
        Activity create = Studio.start(CreateCreateActivity.class, new Intent());
        // Waits for Folk to appear among the styles before going on; the result is not asserted.
        Studio.until(() -> Studio.texts(create).contains("Folk"));
        AppRun.tap(create.findViewById(R.id.next));
        Activity record = Studio.next(RecordSingActivity.class);
        // The recording screen's top-right action brings a confirm dialog whose right button leads
        // on to key choice.
        Studio.topRight(record, R.id.top_view);
        Studio.tapInDialog(R.id.right);
        Activity keys = Studio.next(SelectKeySignActivity.class);
        AppRun.tap(keys.findViewById(R.id.next));
        Activity accompany = Studio.next(CreateAccompanimentActivity.class);

        AppRun.tap(accompany.findViewById(R.id.add_instrument));
        Dialog chords = Studio.dialogWith(R.id.confirm);
        // The chord dialog shows its content only once the recommendation has loaded.
        assertTrue(Studio.until(() -> chords.findViewById(R.id.content).getVisibility() == View.VISIBLE));
        AppRun.tap(chords.findViewById(R.id.confirm));
        View finish = accompany.findViewById(R.id.top_view).findViewById(R.id.rl_right);
        // Finishing is possible only once the chords are applied and Guitar is listed.
        assertTrue(Studio.until(() -> finish.isEnabled() && Studio.texts(accompany).contains("Guitar")));
        String part = AppRun.server.baseUrl() + "media/acc_1_1_C_3_2.wav";
        assertTrue(new File(FileUtils.getAccompanimentPath(part)).isFile());

        Studio.topRight(accompany, R.id.top_view);
        Studio.pick(0);
        // The save menu's first entry opens a new dialog, told apart from the chord dialog by
        // identity and by having a left button.
        assertTrue(Studio.until(() -> Studio.dialog() != chords && Studio.dialog().isShowing()
                && Studio.dialog().findViewById(R.id.left) != null));
        AppRun.tap(Studio.dialog().findViewById(R.id.left));
        Studio.nextIntent(MyWorkSpaceActivity.class);
        MusicModel draft = new Gson().fromJson(SimpleService.readCreationModel(), MusicListModel.class).models.get(0);
        assertEquals("C", draft.keySign);
        assertTrue(draft.chordIdStructure.contains("3"));
        // the backing sounds the seed's chords through every cell of the song, sixteen beats each
        byte[] backing = Files.readAllBytes(Paths.get(draft.accompanimentPath));
        int cells = ((RecyclerView) accompany.findViewById(R.id.mrecyclerView)).getAdapter().getItemCount();
        // Expected seconds are cells times 16 beats at draft.speed a minute, e.g. 10 cells at 120
        // give 80; the file's seconds are bytes after the 44-byte header over 176400.
        assertEquals(cells * 16 * 60 / draft.speed, (backing.length - 44) / 176400.0, 0.1);
        short loudest = 0;
        // Reads the first 176400 data bytes as little-endian 16-bit samples and keeps the largest
        // magnitude, so a silent backing fails below.
        for (int i = 44; i < 176444; i += 2) {
            loudest = (short) Math.max(loudest, Math.abs((short) ((backing[i] & 0xff) | (backing[i + 1] << 8))));
        }
        assertTrue(loudest > 1000);
        assertTrue(new File(draft.mixPath).length() > 0);
        assertTrue(new File(draft.mainMelodyPath).length() > 0);
    }
}
