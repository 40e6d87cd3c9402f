/*
 * One Robolectric test walks the search start page, opened from the search bar on MainActivity.
 * Hot words come in a fixed order, and tapping one starts SearchActivity with it; blank input only
 * raises a toast, and typed words are trimmed before the search. Both searches are remembered, and
 * a second visit lists them with the newest first.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search start page: the stand-in's hot searches and the user's own history. */
@RunWith(RobolectricTestRunner.class)
public class SearchBeforActivityTest {

    @Test
    public void hotSearchesAndTypedWordsSearchAndStayInTheHistory() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.search_layout));
        SearchBeforActivity start = Taps.next(main, SearchBeforActivity.class);
        GridView hot = start.findViewById(R.id.gridView);
        // The order is checked as well as the words.
        assertTrue(AppRun.await(() -> AppRun.texts(hot).equals(Arrays.asList("Morning Light", "Dance", "Rain"))));
        // With nothing searched yet, the history section is GONE.
        assertEquals(View.GONE, start.findViewById(R.id.ll_histor).getVisibility());

        // Position 2 is the third hot word, "Rain".
        AppRun.tap(Taps.row(hot, 2));
        assertEquals("Rain", Taps.next(start, SearchActivity.class).getIntent().getStringExtra("KEY_SEARCH_STRING"));
        EditText words = start.findViewById(R.id.edit_search);
        words.setText("  ");
        // Only spaces count as empty: the edit_search_content toast appears, and the test moves on
        // without another started activity.
        Taps.toastAfter(start.getString(R.string.edit_search_content), () -> AppRun.tap(start.findViewById(R.id.action_search)));
        words.setText(" Lina ");
        AppRun.tap(start.findViewById(R.id.action_search));
        // The surrounding spaces are dropped before the words are handed on.
        assertEquals("Lina", Taps.next(start, SearchActivity.class).getIntent().getStringExtra("KEY_SEARCH_STRING"));

        // Opened again, the page lists the words searched, the last first.
        SearchBeforActivity again = AppRun.start(SearchBeforActivity.class, new Intent());
        // The hot word that was tapped is kept too, after the typed words, which came later.
        assertEquals(Arrays.asList("Lina", "Rain"), AppRun.texts(again.findViewById(R.id.tag_history)));
    }
}
