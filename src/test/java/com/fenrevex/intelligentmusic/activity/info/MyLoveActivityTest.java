/*
 * Checks the liked-works screen opened for the signed-in user's own id with type 0. The first text
 * in its title bar must be i_like, and once loaded the page must contain the description of the
 * seed's liked work.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyLoveActivityTest {

    @Test
    public void showsTheWorksTheUserLiked() throws Exception {
        String lina = AppRun.signIn("86", "13800000001");
        MyLoveActivity love = AppRun.start(MyLoveActivity.class, new Intent().putExtra("friendId", lina).putExtra("type", 0));
        assertEquals(love.getString(R.string.i_like), AppRun.texts(love.findViewById(R.id.topView)).get(0));
        // Lina likes one work in the seed: Rooftop Steps
        assertTrue(AppRun.await(() -> AppRun.texts(love.getWindow().getDecorView()).toString().contains("Dance challenge on the roof")));
    }
}
