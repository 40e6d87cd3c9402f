/*
 * Checks two paths of the screen for someone else's song: singing it again and rewriting its
 * lyrics. Each test signs in, fetches a song from the server, registers decoded sound for its
 * melody and backing files, then opens the screen with the song and taps one action. The next
 * screen's intent carries a MusicModel whose fields and files are checked, and that screen is
 * started to see lyrics or sheet bars appear.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.LrcReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeSingActivityTest {

    @Test
    public void singingSomeonesSongDownloadsItsPartsAndOpensSinging() throws Exception {
        Studio.signedIn(440);
        GetOneResponse one = AppRun.answer(observer -> APIService.getOne(observer, "20001"));
        assertNotNull(one);
        RecommendModel song = one.data;
        // Decoded sound for both paths is registered before the screen starts, so it is in place
        // when the downloaded parts are decoded.
        Studio.decodes(FileUtils.getMainMelodyPath(song.melody_url), 8, 262);
        Studio.decodes(FileUtils.getAccompanimentPath(song.accompany_url), 8, 131);
        Activity change = Studio.start(ChangeSingActivity.class, new Intent().putExtra("KEY_MUSIC_INFO", song));
        // A song opened this way offers the lyric edit and the re-sing label, not the tune edit.
        assertEquals(View.GONE, change.findViewById(R.id.rl_edit_qu).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.rl_edit).getVisibility());
        assertEquals(change.getString(R.string.to_re_song), ((TextView) change.findViewById(R.id.to_song)).getText().toString());
        AppRun.tap(change.findViewById(R.id.rl_song));

        Intent sing = Studio.nextIntent(SingActivity.class);
        MusicModel model = (MusicModel) sing.getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        assertEquals(6, model.contentType);
        assertEquals(100.0, model.speed, 0);
        assertTrue(new File(model.lrcPath).length() > 0);
        assertTrue(new File(model.accompanimentPath).length() > 0);
        Activity singing = Studio.start(SingActivity.class, sing);
        String firstLine = LrcReader.getInstance().getLrc(model.lrcPath).get(0).lrc;
        assertEquals("Morning light on my window", firstLine);
        assertTrue(Studio.until(() -> Studio.texts(singing).contains(firstLine)));
        assertTrue(new File(model.pcmPath).length() > 7 * 88200);
    }

    /** Lets the phone's decoder turn the file at path into the sound of the WAV that the stand-in serves at url. */
    private static void decodesServed(String url, String path) throws Exception {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[65536];
            // Reads the whole WAV into memory; the loop ends when read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                wav.write(buf, 0, n);
            }
        }
        ByteBuffer header = ByteBuffer.wrap(wav.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The header is read little-endian as the WAV layout stores it: channel count at byte 22,
        // sample rate at 24.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", header.getInt(24), header.getShort(22));
        // Duration in microseconds is the data after the 44-byte header over the byte rate at byte
        // 28; e.g. 88200 bytes at 176400 a second give 500000.
        format.setLong(MediaFormat.KEY_DURATION, (wav.size() - 44) * 1000000L / header.getInt(28));
        // Only the data bytes, without the header, are what the decoder yields for the file at
        // path.
        Studio.decodes(path, format, Arrays.copyOfRange(wav.toByteArray(), 44, wav.size()));
    }

    @Test
    public void adaptingASeededSongsLyricsBringsItsWholeMelodyAndBacking() throws Exception {
        Studio.signedIn(440);
        // The cast gives the lambda its target type, so answer yields a GetOneResponse whose data
        // is read directly.
        RecommendModel song = AppRun.answer((AppRun.Call<GetOneResponse>) o -> APIService.getOne(o, "20003")).data;
        decodesServed(song.melody_url, FileUtils.getMainMelodyPath(song.melody_url));
        decodesServed(song.accompany_url, FileUtils.getAccompanimentPath(song.accompany_url));
        Activity change = Studio.start(ChangeSingActivity.class, new Intent().putExtra("KEY_MUSIC_INFO", song));
        AppRun.tap(change.findViewById(R.id.rl_edit));

        Activity lyrics = Studio.next(CreateLyricsActivity.class);
        MusicModel model = (MusicModel) lyrics.getIntent().getSerializableExtra("KEY_LOCAL_MUSIC_MODEL");
        // City Words is 25 s long: its backing as long, its sheet a bar (two seconds at 120 bpm) an item
        assertEquals(25, (new File(model.accompanimentPath).length() - 44) / 176400.0, 0.5);
        RecyclerView bars = lyrics.findViewById(R.id.sheet_music_view_scroll).findViewById(R.id.recycler_view);
        // 25 s at two seconds a bar gives 12.5, so 13 bar items, and the count expects two items
        // more.
        assertTrue(Studio.until(() -> bars.getAdapter().getItemCount() == 2 + 13));
    }
}
