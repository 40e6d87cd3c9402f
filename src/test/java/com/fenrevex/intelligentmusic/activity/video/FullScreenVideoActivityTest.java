/*
 * Drives the app from the home feed into VideoDetailActivity and then into
 * FullScreenVideoActivity. It checks that the full-screen player plays the same media as the
 * tapped card, that a like made there comes back to the caller as a result extra, and that a
 * second launch with the same intent shows the like again. The steps run inside
 * Taps.onFreshServer, so the like written to the backend is dropped with that server and never
 * reaches other tests.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen playback opened from the video detail. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    @Test
    public void playsFullScreenLikesAndHandsTheLikeBack() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            AppRun.tap(Feeds.card(Feeds.channel(main, "1"), "Rooftop Steps").itemView);
            VideoDetailActivity detail = Taps.next(main, VideoDetailActivity.class);
            // The detail player must be playing before the fullscreen button is tapped.
            assertTrue(AppRun.await(() -> detail.<CacheIjkVideoView>findViewById(R.id.video_view).isPlaying()));

            AppRun.tap(detail.findViewById(R.id.fullscreen));
            FullScreenVideoActivity full = Taps.next(detail, FullScreenVideoActivity.class);
            CacheIjkVideoView player = full.findViewById(R.id.video_view);
            assertTrue(AppRun.await(player::isPlaying));
            // The URL suffix ties the full-screen player to the card that was tapped, not to just
            // any playing video.
            assertTrue(player.getUrl().endsWith("media/rooftop_steps.mp4"));

            AppRun.tap(full.findViewById(R.id.iv_like));
            assertTrue(AppRun.await(() -> full.findViewById(R.id.iv_like).isSelected()));
            full.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
            // The extra defaults to 0 when it is missing, so reading 1 shows the activity put the
            // like into its result.
            assertEquals(1, shadowOf(full).getResultIntent().getIntExtra("KEY_VIDEO_IS_LIKE", 0));

            // The stand-in keeps the like: the next full-screen start shows it.
            FullScreenVideoActivity again = AppRun.start(FullScreenVideoActivity.class, full.getIntent());
            // The relaunch is a new activity instance built from the first intent, so the selected
            // state is read back rather than carried over from the first screen's views.
            assertTrue(AppRun.await(() -> again.findViewById(R.id.iv_like).isSelected()));
        });
    }
}
