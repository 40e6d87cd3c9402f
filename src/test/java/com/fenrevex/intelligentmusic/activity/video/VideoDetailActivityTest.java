/*
 * Follows a video from the home feed into VideoDetailActivity. It checks that the player plays the
 * tapped card's media and shows its author, that a comment like persists on the backend, and that
 * choosing a recommended video switches the player and the author shown. It runs on a fresh
 * backend because the comment like changes shared data.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.fragment.VideoCommentFragment;
import com.fenrevex.intelligentmusic.fragment.VideoDetailFragment;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A video opened from the feed: player, author, next videos, comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void playsTheVideoListsOthersAndLikesAComment() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            AppRun.tap(Feeds.card(Feeds.channel(main, "1"), "Sunrise Walk").itemView);
            VideoDetailActivity detail = Taps.next(main, VideoDetailActivity.class);
            CacheIjkVideoView player = detail.findViewById(R.id.video_view);
            assertTrue(AppRun.await(player::isPlaying));
            assertTrue(player.getUrl().endsWith("media/sunrise_walk.mp4"));
            // The author name is read from the texts inside the pager container.
            assertTrue(AppRun.texts(detail.findViewById(R.id.view_pager_fragment_container)).contains("Lina"));
            // The comment list is looked up once and reused; the tab switches below reload its
            // rows in place.
            RecyclerView comments = Feeds.list(detail, VideoCommentFragment.class);

            AppRun.tap(detail.findViewById(R.id.tab_comment));
            AppRun.tap(Feeds.row(comments, "Great walk").findViewById(R.id.like));
            // A short idle gives the like request time to go out before the tabs are flipped to
            // reload.
            AppRun.idleFor(300);
            // Reloaded from the stand-in, the comment counts this user's like.
            assertTrue(AppRun.await(() -> {
                // Switching away and back reloads the comments, so each retry of the await reads
                // fresh data. It passes only when the like is both selected and counted as "1".
                AppRun.tap(detail.findViewById(R.id.tab_detail));
                AppRun.tap(detail.findViewById(R.id.tab_comment));
                AppRun.idleFor(200);
                TextView like = Feeds.row(comments, "Great walk").findViewById(R.id.like);
                return like.isSelected() && "1".equals(like.getText().toString());
            }));

            // A recommended video takes the player.
            AppRun.tap(detail.findViewById(R.id.tab_detail));
            // The row is found by its text in the detail fragment's list of other videos.
            AppRun.tap(Feeds.row(Feeds.list(detail, VideoDetailFragment.class), "Rain Melody by the window"));
            assertTrue(AppRun.await(() -> player.isPlaying() && player.getUrl().endsWith("media/window_rain.mp4")));
            // The author shown must change as well, not only the player URL.
            assertTrue(AppRun.await(() -> AppRun.texts(detail.findViewById(R.id.view_pager_fragment_container)).contains("Marco")));
        });
    }
}
