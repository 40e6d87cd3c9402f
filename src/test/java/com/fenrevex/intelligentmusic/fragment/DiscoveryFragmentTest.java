/*
 * Tests the home feed in MainActivity against the seeded backend. It covers channel tabs and their
 * cards, inline playback with one player at a time, song cards that open MusicDetailActivity, and
 * ad cards that open web pages. It also covers the Following channel signed in and out, and paging
 * through load-more and pull-to-refresh. Feeds helpers pick a channel's RecyclerView by id and a
 * card by title, while the private helpers here publish works, read card names and simulate finger
 * drags with MotionEvents. Tests that publish works or need a particular set of followed users run
 * on a fresh backend.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.VideoWebViewActivity;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.bean.PublishResult;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: channel tabs, works played in the list, and the ads between them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void channelFeedListsWorksPlaysVideosInlineAndOpensSongs() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        // Channel "1" holds the works checked below. Channel "0" is the Following page, as the
        // signed-out test finds it by mChannelId.
        RecyclerView feed = Feeds.channel(main, "1");
        // The tab labels are read in order, and the paging test later relies on that order.
        assertEquals(Arrays.asList("Following", "Recommended", "Music", "Videos"), AppRun.texts(main.findViewById(R.id.tab_layout)));

        MusicVideoAdapter.VideoViewHolder video = (MusicVideoAdapter.VideoViewHolder) Feeds.card(feed, "Rooftop Steps");
        // The card caption carries its topic as #name#.
        assertEquals("Dance challenge on the roof #Dance Challenge#",
                video.itemView.<ExpandableTextView>findViewById(R.id.etv).getTextView().getText().toString());
        // The play icon starts the card's own videoView inline, without leaving the feed.
        AppRun.tap(video.itemView.findViewById(R.id.iv_play_icon));
        assertTrue(AppRun.await(video.videoView::isPlaying));
        assertTrue(video.videoView.getUrl().endsWith("media/rooftop_steps.mp4"));

        AppRun.tap(Feeds.card(feed, "Morning Light").itemView.findViewById(R.id.rl_sing_layout));
        // The sing area of a song card opens the music detail with that work's opus id as
        // KEY_OPUS_ID.
        assertEquals("20001", Taps.next(main, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
    }

    @Test
    public void followingTabListsOnlyTheWorksOfFollowedUsersOnceSignedIn() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            List<String> authors = new ArrayList<>();
            // Collects each card's author nick in list order from the Following channel.
            for (MusicVideoAdapter.BaseViewHolder card : Feeds.cards(Feeds.channel(main, "0"))) {
                authors.add(card.model.userInfo.nick);
            }
            // Marco follows only Lina.
            assertEquals(Arrays.asList("Lina", "Lina"), authors);
        });
    }

    @Test
    public void adsInTheFeedOpenTheAdvertisersPages() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        RecyclerView feed = Feeds.channel(main, "1");

        MusicVideoAdapter.BaseViewHolder videoAd = Feeds.card(feed, "Studio Headphones");
        // Ad cards show the tv_advertise label.
        assertEquals(View.VISIBLE, videoAd.itemView.findViewById(R.id.tv_advertise).getVisibility());
        AppRun.tap(videoAd.itemView);
        // This ad opens VideoWebViewActivity, which both plays a video and loads the advertiser
        // page.
        VideoWebViewActivity videoPage = Taps.next(main, VideoWebViewActivity.class);
        assertTrue(AppRun.await(() -> videoPage.<CacheIjkVideoView>findViewById(R.id.video_view).isPlaying()));
        // The page URL is the backend base URL plus share/Index/ad/ and the ad id.
        assertEquals(AppRun.server.baseUrl() + "share/Index/ad/30002",
                shadowOf(videoPage.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());

        // The Spring Concert ad opens WebViewJsActivity instead of the video page.
        AppRun.tap(Feeds.card(feed, "Spring Concert").itemView);
        WebViewJsActivity page = Taps.next(main, WebViewJsActivity.class);
        assertEquals(AppRun.server.baseUrl() + "share/Index/ad/30001",
                shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        // An ad page offers sharing the ad.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void aVideoStartedInTheFeedStopsTheOneThatPlayed() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        RecyclerView feed = Feeds.channel(main, "1");
        MusicVideoAdapter.VideoViewHolder first = (MusicVideoAdapter.VideoViewHolder) Feeds.card(feed, "Rooftop Steps");
        AppRun.tap(first.itemView.findViewById(R.id.iv_play_icon));
        assertTrue(AppRun.await(first.videoView::isPlaying));
        MusicVideoAdapter.VideoViewHolder second = (MusicVideoAdapter.VideoViewHolder) Feeds.card(feed, "Sunrise Walk");
        AppRun.tap(second.itemView.findViewById(R.id.iv_play_icon));
        assertTrue(AppRun.await(second.videoView::isPlaying));
        // Starting the second card's player stops the first, so only one card plays at a time.
        assertFalse(first.videoView.isPlaying());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshes() throws Exception {
        // Nine works are published here, which would change the feed other tests read, so a fresh
        // server is used.
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(1);
            // Eight new works are published first so the feed needs more than one page.
            for (int i = 1; i <= 8; i++) {
                publish("Clip " + i);
            }
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            RecyclerView feed = Feeds.channel(main, "1");
            // The oldest work is on the second page, which comes once the list rests at its end, below the first.
            for (int i = 0; i < 100 && feed.canScrollVertically(1); i++) {
                drag(feed, 0.9f, 0.1f);
            }
            // The next page loads on its own schedule, so it is awaited. The last published clip
            // must stay in the list above it.
            assertTrue(AppRun.await(() -> names(feed).contains("Window Rain")));
            assertTrue(names(feed).contains("Clip 8"));
            // Away to the Music tab and back, the feed starts again from its first page, each work once.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
            // Going by the tab order checked in the first test, tab 2 is Music and tab 1 is
            // Recommended, the channel "1" feed.
            AppRun.tap(tabs.getChildAt(2));
            AppRun.tap(tabs.getChildAt(1));
            assertTrue(AppRun.await(() -> !names(feed).contains("Window Rain")));
            // A set of the names is as large as the list only when no work appears twice. A reload
            // that appended to the old cards would fail here.
            assertEquals(new HashSet<>(names(feed)).size(), names(feed).size());
            // This work is published after the feed has loaded, so only a refresh can bring it in.
            publish("Fresh clip");
            // Back at the top, a pull reloads the first page.
            for (int i = 0; i < 100 && feed.canScrollVertically(-1); i++) {
                // Drags down from 10% to 90% until the list is back at its top.
                drag(feed, 0.1f, 0.9f);
            }
            // One more downward drag at the top is the pull that reloads the first page.
            drag(feed, 0.1f, 0.9f);
            assertTrue(AppRun.await(() -> names(feed).contains("Fresh clip")));
        });
    }

    @Test
    public void followingTabShowsNoWorksSignedOut() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        Feeds.channel(main, "1");
        // The Following tab is the first child of the tab strip.
        AppRun.tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(0));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The Following page is picked out by its channel id "0" among the fragments the
            // manager holds.
            if (f instanceof DiscoveryItemFragment && "0".equals(((DiscoveryItemFragment) f).mChannelId)) {
                // Signed out, the page shows its empty view.
                assertTrue(AppRun.await(() -> f.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE));
                assertTrue(Feeds.cards(f.getView().findViewById(R.id.recycler_view)).isEmpty());
                return;
            }
        }
        // Reached only when no held fragment has channel id "0".
        throw new AssertionError("no Following tab");
    }

    /** Lina publishes a video, through the app's own call. */
    private static void publish(String caption) {
        // Only the caption varies. The last argument, "[]", gives the work no topics, unlike the
        // topic array TopicActivityTest passes.
        AppRun.<PublishResult>answer(o -> APIService.publish(o, caption, "", "", "5", "v1", "1", "0", "720,1280", "[]"));
    }

    private static List<String> names(RecyclerView feed) {
        List<String> names = new ArrayList<>();
        for (MusicVideoAdapter.BaseViewHolder card : Feeds.cards(feed)) {
            // Names can repeat in the list; the refresh test relies on this to detect duplicates.
            names.add(card.model.name);
        }
        return names;
    }

    /** A finger moved over the list from one height to another (fractions of its height), then lifted. */
    private static void drag(View list, float from, float to) {
        // All events share the down time t. Moves are 20 ms apart, and the lift comes at t + 400.
        long t = SystemClock.uptimeMillis();
        // The finger stays at the horizontal centre of the list.
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from * list.getHeight(), 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves. For example, from 0.9 to 0.1 on a 1000-pixel list, move 1
            // is at (0.9 - 0.08) * 1000 = 820 and move 10 is at 100.
            float y = (from + (to - from) * i / 10) * list.getHeight();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift is at the end height, 200 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, to * list.getHeight(), 0));
    }
}
