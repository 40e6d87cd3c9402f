/*
 * Opens the lyrics screen the way a cooperation draft reaches it and checks two outcomes of
 * saving. In the first, two lines are timed by tapping bars, written as an LRC file and passed
 * with the line list to SingActivity. In the second, a lyric with a banned word raises an error
 * dialog, is reported to the server with type "2", and leaves no creation model stored.
 * lyricsScreen is the shared setup and waits for the bar list to fill, and the After hook closes
 * any windows Studio left open.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LrcModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.WeakDataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateLyricsActivityTest {

    @After
    public void closeWindows() {
        // Runs after every test, including failed ones, so windows do not pile up across tests.
        Studio.closeWindows();
    }

    /**
     * The lyrics screen as adapting a song's lyrics opens it (ChangeSingActivity clears the pitch
     * list, MusicDownloadService hands over the downloaded creation).
     */
    private static Activity lyricsScreen() throws Exception {
        // The holder comes from getInstance and is shared, so the pitch list is emptied before the
        // screen reads it.
        WeakDataHolder.getInstance().saveData("KEY_PITCH_LIST", null);
        Intent intent = new Intent().putExtra("KEY_FROM_COOPERATION", true).putExtra("KEY_LOCAL_MUSIC_MODEL", Studio.draft(8));
        Activity lyrics = Studio.start(CreateLyricsActivity.class, intent);
        RecyclerView bars = lyrics.findViewById(R.id.sheet_music_view_scroll).findViewById(R.id.recycler_view);
        // The wait ends once the adapter reports 2 + 4 items for the 8-second draft; the test
        // below counts bar positions from the same offset of 2.
        assertTrue(Studio.until(() -> bars.getAdapter().getItemCount() == 2 + 4));
        return lyrics;
    }

    @Test
    public void linesOfLyricsAreTimedWrittenAsLrcAndTakenToSinging() throws Exception {
        Studio.signedIn(440);
        Activity lyrics = lyricsScreen();
        EditText edit = lyrics.findViewById(R.id.edit_lyric);
        edit.setText("hello");
        // Tapping segmentation closes the first line, "hello", at time 0, and step(100) lets the
        // screen settle before a bar is tapped.
        AppRun.tap(lyrics.findViewById(R.id.segmentation));
        Studio.step(100);
        RecyclerView bars = lyrics.findViewById(R.id.sheet_music_view_scroll).findViewById(R.id.recycler_view);
        // The bar at position 2 + 1 gives the next line its start, which the assertions expect as
        // 6000 and as [00:06.00] in the file.
        AppRun.tap(bars.findViewHolderForAdapterPosition(2 + 1).itemView);
        Studio.step(100);
        edit.setText("sunny day");
        // The top-right action saves, and pick(1) answers the choice it raises, leading on to
        // SingActivity.
        Studio.topRight(lyrics, R.id.top_view);
        Studio.pick(1);

        Intent sing = Studio.nextIntent(SingActivity.class);
        List<LrcModel> lines = (List<LrcModel>) sing.getSerializableExtra("KEY_DATA_LIST");
        assertEquals("hello", lines.get(0).lrc);
        assertEquals("sunny day", lines.get(1).lrc);
        // A leftTime of 6000 matches the [00:06.00] stamp in the file, so the list and the written
        // LRC agree.
        assertEquals(6000, lines.get(1).leftTime, 0);
        MusicModel model = (MusicModel) sing.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        // The model handed on carries contentType 3.
        assertEquals(3, model.contentType);
        assertEquals("[00:00.00]hello\n[00:06.00]sunny day\n", new String(Files.readAllBytes(Paths.get(model.lrcPath)), "UTF-8"));
    }

    @Test
    public void aLyricWithABannedWordIsReportedAndNotSaved() throws Exception {
        Studio.signedIn(440);
        Studio.loadBadWords();
        Activity lyrics = lyricsScreen();
        ((EditText) lyrics.findViewById(R.id.edit_lyric)).setText("buy at spamword now");
        Studio.topRight(lyrics, R.id.top_view);

        // The dialog's content is compared with the string resource rather than literal text, so a
        // change in wording needs no change here.
        assertEquals(lyrics.getString(R.string.name_is_error), ((TextView) Studio.dialog().findViewById(R.id.content)).getText().toString());
        // The report is awaited rather than read at once, and only then are its content and type
        // checked.
        assertTrue(Studio.until(() -> !AppRun.server.reports("badword").isEmpty()));
        assertEquals("buy at spamword now", AppRun.server.reports("badword").get(0).get("content").getAsString());
        assertEquals("2", AppRun.server.reports("badword").get(0).get("type").getAsString());
        // An empty string from readCreationModel shows that nothing was saved for the creation.
        assertEquals("", SimpleService.readCreationModel());
    }
}
