/*
 * Exercises the song detail screen through MusicManager's playback state and the work the server
 * stores. One test, run on a fresh server, plays a song, toggles playback with the love button,
 * and checks genre, tempo and related works. It then likes the song, follows the singer and
 * confirms the like on a reopened screen. The others open works from the feed's channel "1" and
 * check which track plays. Song ids are the opus id plus a suffix: _3 when the work first plays
 * and _2 once its backing is chosen.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A song's detail screen, as the feed, the library and search open it. */
@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {

    @Test
    public void playsTheSongShowsItsDetailsAndKeepsALike() throws Exception {
        // Everything runs inside Taps.onFreshServer, since this test writes a like and a follow to
        // the server.
        Taps.onFreshServer(() -> {
            Feeds.phone();
            AppRun.signIn("13900000005");
            Intent song = new Intent().putExtra("KEY_OPUS_ID", "20001");
            MusicDetailActivity detail = AppRun.start(MusicDetailActivity.class, song);
            // The wait ends only once the player is on track 20001_3, not merely playing.
            assertTrue(AppRun.await(() -> MusicManager.isPlaying() && "20001_3".equals(MusicManager.get().getCurrPlayingMusic().getSongId())));
            // The love button toggles playback: the first tap stops it and the second resumes it,
            // each checked after 300 of idle time.
            AppRun.tap(detail.findViewById(R.id.love));
            AppRun.idleFor(300);
            assertFalse(MusicManager.isPlaying());
            AppRun.tap(detail.findViewById(R.id.love));
            AppRun.idleFor(300);
            assertTrue(MusicManager.isPlaying());

            // Genre and tempo appear once the detail has loaded, so only the first line is awaited
            // and the rest are read at once.
            assertTrue(AppRun.await(() -> AppRun.texts(detail.findViewById(R.id.right_menu)).contains("Genre: Pop")));
            assertTrue(AppRun.texts(detail.findViewById(R.id.right_menu)).contains("Tempo: Medium"));
            assertTrue(AppRun.texts(detail.findViewById(R.id.relation_grid)).contains("Sunrise Walk"));

            AppRun.tap(detail.findViewById(R.id.like_count));
            // The like button is selected at once, before the server is involved.
            assertTrue(detail.findViewById(R.id.like_count).isSelected());
            // The like goes out once the taps have settled, and the stand-in keeps it.
            AppRun.idleFor(600);
            // isLike for 20001 is read back through getOne, where "1" means liked.
            assertTrue(AppRun.await(() -> "1".equals(AppRun.answer((AppRun.Call<GetOneResponse>) o -> APIService.getOne(o, "20001")).data.isLike)));
            // The singer is followed from the button beside the name.
            Taps.toastAfter(detail.getString(R.string.guan_zhu_success), () -> AppRun.tap(detail.findViewById(R.id.attention_state)));
            // The screen opened again shows it.
            MusicDetailActivity again = AppRun.start(MusicDetailActivity.class, song);
            // A second instance loads its state from the server, so its selected like button shows
            // the like was stored.
            assertTrue(AppRun.await(() -> again.findViewById(R.id.like_count).isSelected()));
        });
    }

    @Test
    public void aSongOpenedFromTheFeedPlaysWithoutAnError() throws Exception {
        MusicDetailActivity detail = openFromFeed("Morning Light");
        // Playing alone is not enough: the loading dialog must also have closed, and no "no such
        // work" toast may have shown.
        assertTrue(AppRun.await(() -> MusicManager.isPlaying() && !detail.getLoadingDialog().isShowing()));
        assertFalse(ShadowToast.showedToast("no such work"));
    }

    @Test
    public void aMelodyOpenedFromTheFeedPlaysItsSynthesizedMelody() throws Exception {
        openFromFeed("Rain Melody");
        assertTrue(AppRun.await(() -> MusicManager.isPlaying() && "20002_3".equals(MusicManager.get().getCurrPlayingMusic().getSongId())));
        // The playing url must end in the melody's synthesized file.
        assertTrue(MusicManager.get().getCurrPlayingMusic().getSongUrl().endsWith("media/rain_melody_synth.mp3"));
    }

    @Test
    public void backingPlaysTheWorksBackingTrack() throws Exception {
        MusicDetailActivity detail = openFromFeed("City Words");
        assertTrue(AppRun.await(() -> MusicManager.isPlaying() && "20003_3".equals(MusicManager.get().getCurrPlayingMusic().getSongId())));
        // play_accompaniment moves playback from 20003_3 to 20003_2, whose url is the backing
        // file.
        AppRun.tap(detail.findViewById(R.id.play_accompaniment));
        assertTrue(AppRun.await(() -> MusicManager.isPlaying() && "20003_2".equals(MusicManager.get().getCurrPlayingMusic().getSongId())));
        assertTrue(MusicManager.get().getCurrPlayingMusic().getSongUrl().endsWith("media/city_words_backing.mp3"));
    }

    /**
     * Opens MainActivity, finds the card with the given name in channel "1" and taps its song
     * layout; Taps.next returns the detail activity that tap started.
     */
    private static MusicDetailActivity openFromFeed(String name) throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(Feeds.card(Feeds.channel(main, "1"), name).itemView.findViewById(R.id.rl_sing_layout));
        return Taps.next(main, MusicDetailActivity.class);
    }
}
