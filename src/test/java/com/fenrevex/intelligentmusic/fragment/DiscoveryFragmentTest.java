package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.VideoWebViewActivity;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: channel tabs, works played in the list, and the ads between them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void channelFeedListsWorksPlaysVideosInlineAndOpensSongs() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        RecyclerView feed = Feeds.channel(main, "1");
        assertEquals(Arrays.asList("Following", "Recommended", "Music", "Videos"), AppRun.texts(main.findViewById(R.id.tab_layout)));

        MusicVideoAdapter.VideoViewHolder video = (MusicVideoAdapter.VideoViewHolder) Feeds.card(feed, "Rooftop Steps");
        assertEquals("Dance challenge on the roof #Dance Challenge#",
                video.itemView.<ExpandableTextView>findViewById(R.id.etv).getTextView().getText().toString());
        video.itemView.findViewById(R.id.iv_play_icon).performClick();
        assertTrue(AppRun.await(video.videoView::isPlaying));
        assertTrue(video.videoView.getUrl().endsWith("media/rooftop_steps.mp4"));

        Feeds.card(feed, "Morning Light").itemView.findViewById(R.id.rl_sing_layout).performClick();
        assertEquals("20001", Taps.next(main, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
    }

    @Test
    public void followingTabListsOnlyTheWorksOfFollowedUsersOnceSignedIn() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            MainActivity main = AppRun.start(MainActivity.class, new Intent());
            List<String> authors = new ArrayList<>();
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
        assertEquals(View.VISIBLE, videoAd.itemView.findViewById(R.id.tv_advertise).getVisibility());
        videoAd.itemView.performClick();
        VideoWebViewActivity videoPage = Taps.next(main, VideoWebViewActivity.class);
        assertTrue(AppRun.await(() -> videoPage.<CacheIjkVideoView>findViewById(R.id.video_view).isPlaying()));
        assertEquals(AppRun.server.baseUrl() + "share/Index/ad/30002",
                shadowOf(videoPage.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());

        Feeds.card(feed, "Spring Concert").itemView.performClick();
        WebViewJsActivity page = Taps.next(main, WebViewJsActivity.class);
        assertEquals(AppRun.server.baseUrl() + "share/Index/ad/30001",
                shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        // An ad page offers sharing the ad.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_right).getVisibility());
    }
}
