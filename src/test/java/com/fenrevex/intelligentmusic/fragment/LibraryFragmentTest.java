/*
 * Tests the Library tab of the main screen. It waits for the expandable list to load, then checks
 * that the first style group is labelled Pop and opens HotGodSingActivity with type 4 and style
 * "1". It checks that the first song of that group opens MusicDetailActivity with its work id.
 * Finally it checks that the Fame and Create together icons of the grid open the rankings and
 * cooperation screens. Each tap is followed by Taps.next, which takes the screen that tap started.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.AllPersonCreateActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.HotGodSingActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.RankingsActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Library tab: banners, the icon grid and the works by style. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Test
    public void libraryOpensStyleListsSongsRankingsAndCooperation() throws Exception {
        Feeds.phone();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.tap(main.findViewById(R.id.tab_library_layout));
        ExpandableListView library = main.findViewById(R.id.elistview);
        // The groups come in only after loading, so the test waits for at least one before reading
        // rows.
        assertTrue(AppRun.await(() -> library.getExpandableListAdapter().getGroupCount() > 0));
        // A packed group position is turned into a flat list position, because AppRun.row takes
        // the flat index.
        View pop = AppRun.row(library, library.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        assertEquals("Pop", ((TextView) pop.findViewById(R.id.tv_name)).getText().toString());
        AppRun.tap(pop.findViewById(R.id.ll_layout));
        Intent style = Taps.next(main, HotGodSingActivity.class).getIntent();
        // The default 0 keeps a missing extra from matching the expected 4.
        assertEquals(4, style.getIntExtra("type", 0));
        assertEquals("1", style.getStringExtra("style"));

        // Child 0 of group 0 is the first row of songs under Pop; its first song carries id 20001.
        View songs = AppRun.row(library, library.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        assertEquals("Morning Light", ((TextView) songs.findViewById(R.id.tv_name_1)).getText().toString());
        AppRun.tap(songs.findViewById(R.id.ll_layout_1));
        assertEquals("20001", Taps.next(main, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));

        AppRun.tap(icon(main, "Fame"));
        // The Fame icon opens the rankings with type 1.
        assertEquals(1, Taps.next(main, RankingsActivity.class).getIntent().getIntExtra("type", 0));
        AppRun.tap(icon(main, "Create together"));
        Taps.next(main, AllPersonCreateActivity.class);
    }

    /**
     * Each grid item is built through the adapter with no view to reuse, only to read its label;
     * the item the grid itself laid out at that index is then returned for tapping.
     */
    private static View icon(MainActivity main, String name) {
        GridView icons = main.findViewById(R.id.myGridView);
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            View icon = icons.getAdapter().getView(i, null, icons);
            if (name.equals(((TextView) icon.findViewById(R.id.tv_name)).getText().toString())) {
                return AppRun.row(icons, i);
            }
        }
        // The test fails, naming the label, when no grid item shows it.
        throw new AssertionError("no icon " + name);
    }
}
