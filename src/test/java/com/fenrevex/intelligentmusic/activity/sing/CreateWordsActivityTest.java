/*
 * Opens the lyrics list in compound mode and checks that "City Words" is listed and "Morning
 * Light" is not. It refreshes the list through the new-tab title, then taps the second row, which
 * must open MusicDetailActivity for that work's opus id.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateWordsActivityTest {

    @Test
    public void lyricsOpenForSingingAreListedAndOpenTheirDetail() throws Exception {
        Studio.signedIn(440);
        Activity words = Studio.start(CreateWordsActivity.class, new Intent().putExtra("KEY_COMPOUND", true));
        assertTrue(Studio.until(() -> Studio.texts(words).contains("City Words")));
        // Checked only after the list has loaded, so the absence is not just an empty list.
        assertTrue(!Studio.texts(words).contains("Morning Light"));
        AppRun.tap(words.findViewById(R.id.title_new));
        assertTrue(Studio.until(() -> Studio.texts(words).contains("City Words")));

        RecyclerView list = words.findViewById(R.id.recycler_view);
        // Position 1 is the row expected to open opus 20003.
        AppRun.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = Studio.nextIntent(MusicDetailActivity.class);
        assertEquals("20003", detail.getStringExtra("KEY_OPUS_ID"));
    }
}
