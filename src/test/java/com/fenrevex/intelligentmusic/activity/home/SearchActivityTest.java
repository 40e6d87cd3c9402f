/*
 * Robolectric tests of SearchActivity. open starts the screen with the search words and searches
 * again; Feeds.list finds the list of a tab's fragment, and Feeds.row finds a row in it by title.
 * The first test opens a video and a song from their tabs, checks the ids that their detail
 * screens get, then searches a new word and follows a user from the user tab. It runs inside
 * Taps.onFreshServer because following changes the server's state; the second test checks the
 * empty-result text of the video tab.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.fragment.SearchMusicFragment;
import com.fenrevex.intelligentmusic.fragment.SearchUserFragment;
import com.fenrevex.intelligentmusic.fragment.SearchVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search results in the video, music and user tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsVideosMusicAndUsersAndFollowsAUser() throws Exception {
        Taps.onFreshServer(() -> {
            Feeds.phone();
            Taps.signInSeed(2);
            SearchActivity search = open("Rain");
            AppRun.tap(Feeds.row(Feeds.list(search, SearchVideoFragment.class), "Rain Melody by the window"));
            // The video detail gets the whole OpusModel as a Serializable extra, so its opus_id is
            // read from that object.
            assertEquals("20006", ((com.fenrevex.intelligentmusic.bean.OpusModel) Taps.next(search, VideoDetailActivity.class)
                    .getIntent().getSerializableExtra("KEY_VIDEO_MODEL")).opus_id);

            AppRun.tap(tab(search, 1));
            AppRun.tap(Feeds.row(Feeds.list(search, SearchMusicFragment.class), "Rain Melody"));
            // The music detail, unlike the video detail, gets only the id, as a string under
            // KEY_OPUS_ID.
            assertEquals("20002", Taps.next(search, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));

            ((EditText) search.findViewById(R.id.edit_search)).setText("Yuki");
            // New words are searched in place on the same screen, without a new activity.
            AppRun.tap(search.findViewById(R.id.action_search));
            AppRun.tap(tab(search, 2));
            RecyclerView users = Feeds.list(search, SearchUserFragment.class);
            TextView state = Feeds.row(users, "Yuki").findViewById(R.id.user_state);
            // Before the tap the state shows guan_zhu; the tap answers with the guan_zhu_success
            // toast.
            assertEquals(search.getString(R.string.guan_zhu), state.getText().toString());
            Taps.toastAfter(search.getString(R.string.guan_zhu_success), () -> AppRun.tap(state));
            // The row is looked up again on every poll, since the list may bind a new view once
            // the state changes to yi_guan_zhu.
            assertTrue(AppRun.await(() -> search.getString(R.string.yi_guan_zhu).equals(
                    ((TextView) Feeds.row(users, "Yuki").findViewById(R.id.user_state)).getText().toString())));
        });
    }

    @Test
    public void aSearchWithoutResultsSaysSoAndRecommendsWorks() throws Exception {
        Feeds.phone();
        SearchActivity search = open("zzz");
        RecyclerView videos = Feeds.list(search, SearchVideoFragment.class);
        // Its result is unused; the call looks for a recommended work's row in the video list.
        Feeds.row(videos, "Dance challenge on the roof");
        // The empty text is no_search_video formatted with the searched words.
        assertEquals(search.getString(R.string.no_search_video, "zzz"),
                ((TextView) videos.findViewById(R.id.empty_text)).getText().toString());
    }

    /** The search screen for these words, searched again once its tabs are up. */
    private static SearchActivity open(String words) {
        // The words go in KEY_SEARCH_STRING, and action_search is tapped once the screen has
        // started.
        SearchActivity search = AppRun.start(SearchActivity.class, new Intent().putExtra("KEY_SEARCH_STRING", words));
        AppRun.tap(search.findViewById(R.id.action_search));
        return search;
    }

    private static View tab(SearchActivity search, int i) {
        // Child 0 of tab_layout holds one view per tab; these tests use 0 for video, 1 for music
        // and 2 for users.
        return ((ViewGroup) ((ViewGroup) search.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i);
    }
}
