/*
 * Opens the Rock style list as the library hands it over and waits for its first work. It then
 * switches to the second sort tab, expects a different work to lead, and opens that row's detail.
 * name reads the title from a freshly built row view at position 1.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A style's works as the Library's "More" opens them, in the order of the chosen tab. */
@RunWith(RobolectricTestRunner.class)
public class HotGodSingActivityTest {

    @Test
    public void styleListSortsByTheChosenTabAndOpensASong() throws Exception {
        Feeds.phone();
        // The screen receives type, name and style as extras; style "2" yields the Rock works that
        // Feeds.phone() set up.
        Intent rock = new Intent().putExtra("type", 4).putExtra("name", "Rock").putExtra("style", "2");
        HotGodSingActivity list = AppRun.start(HotGodSingActivity.class, rock);
        ListView works = list.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> "City Words".equals(name(works))));

        // After tv_guanzhu is tapped, Rain Melody must lead the list.
        AppRun.tap(list.findViewById(R.id.tv_guanzhu));
        assertTrue(AppRun.await(() -> "Rain Melody".equals(name(works))));
        AppRun.tap(Taps.row(works, 1).findViewById(R.id.rl_sing_layout));
        assertEquals("20002", Taps.next(list, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
    }

    /** The name on the first work of the list. */
    private static String name(ListView works) {
        // Returns null until at least two items exist, so await keeps asking until position 1
        // holds a work with a name.
        if (works.getAdapter() == null || works.getAdapter().getCount() < 2) {
            return null;
        }
        // Building the row with getView and no recycled view reads the adapter's data without
        // depending on what the ListView has laid out.
        View first = works.getAdapter().getView(1, null, works);
        return ((TextView) first.findViewById(R.id.tv_sing_name)).getText().toString();
    }
}
