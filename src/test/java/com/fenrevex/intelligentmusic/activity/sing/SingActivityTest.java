/*
 * Drives the singing screen through a take, with two lyric lines written and no drawn pitches,
 * using Studio's fake microphone, player and frame clock. singScreen builds the creation and lyric
 * file and opens the screen, and singFor records for a stretch of wall-clock time; each test then
 * stops the take, either with a tap or a noisy-audio broadcast. Studio's windows are closed after
 * every test because their registry outlives the app.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.MusicListModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcWriter;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingActivityTest {

    @After
    public void closeWindows() {
        Studio.closeWindows();
    }

    /**
     * The singing screen as CreateLyricsActivity opens it with "go sing", two lines written, for
     * a creation whose pitches were never drawn there.
     */
    private static Activity singScreen() throws Exception {
        ArrayList<LrcModel> lines = new ArrayList<>();
        lines.add(new LrcModel("hello", 0));
        lines.add(new LrcModel("sunny day", 6000));
        MusicModel model = Studio.draft(8);
        model.lrcPath = FileUtils.getLrcPath();
        LrcWriter.getInstance().writeLrc(lines, model.lrcPath);
        // A null pitch list makes the screen see a creation with no pitches drawn, and it also
        // clears anything an earlier test saved under that key.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", null);
        Intent intent = new Intent().putExtra("KEY_CREATE_STEP", 4).putExtra("KEY_LOCAL_MUSIC_MODEL", model)
                .putExtra("KEY_DATA_LIST", lines).putExtra("KEY_MAX_PLAY_POSITION", -1);
        Activity sing = Studio.start(SingActivity.class, intent);
        // Waiting for the second line's text shows that the lyric file and the extras reached the
        // screen before any tap.
        assertTrue(Studio.until(() -> Studio.texts(sing).contains("sunny day")));
        return sing;
    }

    /**
     * Taps record and lets the five-dot count, then ms of singing, pass (the app times the take by
     * the wall clock); returns when record was tapped.
     */
    private static long singFor(Activity sing, long ms) throws InterruptedException {
        // The time is read before the tap, so the time from here to the stop tap is an upper bound
        // on whatever duration the app records.
        long tapped = System.currentTimeMillis();
        AppRun.tap(sing.findViewById(R.id.tab_sing_play));
        // About 6.1 s of phone time, in 382 frames of 16 ms (6112 ms), lets the count-in finish
        // before playback is checked.
        Studio.step(6100);
        assertTrue(Studio.until(MusicManager::isPlaying));
        Thread.sleep(ms);
        return tapped;
    }

    @Test
    public void aTakeOverTheBackingIsMixedAndSavedButTooShortToPublish() throws Exception {
        // The microphone hears a steady 330 Hz tone from here on.
        Studio.signedIn(330);
        Activity sing = singScreen();
        long tapped = singFor(sing, 2000);
        AppRun.tap(sing.findViewById(R.id.tab_sing_play));
        // Measured after the stop tap, so it must be at least the saved singDuration.
        long took = System.currentTimeMillis() - tapped;
        assertTrue(Studio.until(() -> sing.findViewById(R.id.tab_try_listen).isEnabled()));
        assertFalse(MusicManager.isPlaying());
        AppRun.tap(sing.findViewById(R.id.tab_try_listen));
        assertTrue(Studio.until(MusicManager::isPlaying));
        // Kept so that the preview can be matched later with the mix path saved in the draft.
        String preview = MusicManager.get().getCurrPlayingMusic().getSongUrl();
        // A second tap stops the preview before the top bar is used.
        AppRun.tap(sing.findViewById(R.id.tab_try_listen));

        Studio.topRight(sing, R.id.top_view);
        // The second entry of the list dialog leads to the duration-limit dialog that the next
        // wait checks for.
        Studio.pick(1);
        assertTrue(Studio.until(() -> Studio.texts(sing).length() > 0 && Studio.dialog().findViewById(R.id.content) != null
                && sing.getString(R.string.music_duration_limit_tip).equals(
                ((android.widget.TextView) Studio.dialog().findViewById(R.id.content)).getText().toString())));
        // The first saved creation is the draft of this take.
        MusicModel draft = new Gson().fromJson(SimpleService.readCreationModel(), MusicListModel.class).models.get(0);
        assertTrue(draft.singDuration + " of " + took, draft.singDuration >= 2000 && draft.singDuration <= took);
        // At 88200 bytes per second (44.1 kHz, 16-bit mono), more than 176400 bytes means more
        // than two seconds of mixed audio.
        assertTrue(new File(draft.singMixWavPath).length() > 2 * 88200);
        assertEquals(draft.singMixWavPath, preview);
    }

    @Test
    public void unpluggingTheHeadsetEndsTheTake() throws Exception {
        Studio.signedIn(330);
        Activity sing = singScreen();
        singFor(sing, 1000);
        // Android sends this broadcast when audio output is about to become noisy, for example
        // when a headset is unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(Studio.until(() -> sing.findViewById(R.id.tab_try_listen).isEnabled()));
        assertFalse(MusicManager.isPlaying());
        // The record button must leave its selected state as well, not just the playback stop.
        assertFalse(sing.findViewById(R.id.tab_sing_play).isSelected());
    }
}
