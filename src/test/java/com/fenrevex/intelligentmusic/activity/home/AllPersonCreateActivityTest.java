/*
 * Opens the list of works open for cooperation and checks that their names come in the served
 * order, then taps one to open its song. The names helper reads rows from position 1, so position
 * 0 is never compared.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Works open for cooperation, most played first, each opening its song. */
@RunWith(RobolectricTestRunner.class)
public class AllPersonCreateActivityTest {

    @Test
    public void listsWorksOpenForCooperationAndOpensOne() throws Exception {
        Feeds.phone();
        AllPersonCreateActivity works = AppRun.start(AllPersonCreateActivity.class, new Intent().putExtra("name", "Create together"));
        ListView list = works.findViewById(R.id.listView);
        // An empty list never matches, so the assertion only passes once the adapter holds exactly
        // these three works in this order.
        assertTrue(AppRun.await(() -> names(list).equals(Arrays.asList("Morning Light", "City Words", "Rain Melody"))));
        // Row 3 is the third name, Rain Melody, whose opus id must be 20002.
        AppRun.tap(Taps.row(list, 3).findViewById(R.id.rl_layout));
        assertEquals("20002", Taps.next(works, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Without an adapter the loop never runs and the list stays empty.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_sing_name)).getText().toString());
        }
        return names;
    }
}
