/*
 * Checks the floating tutorial window on the create screen. After the window appears, the test
 * finds its image among all windows the shadow window manager holds and taps it. The tap must
 * start SimpleVideoActivity with the tutorial video, remove the window and clear the per-user
 * first-create flag. The player is then started with the same intent to check its title.
 */
package com.fenrevex.intelligentmusic.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.sing.CreateCreateActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SimpleVideoActivityTest {

    @Test
    public void tutorialWindowOnTheCreateScreenPlaysTheTutorialOnce() throws Exception {
        AppRun.startServer();
        // A new start of the app has no tutorial window yet.
        FloatWindow.destroy("CREATE_DEMO_TAG");
        CreateCreateActivity create = AppRun.start(CreateCreateActivity.class, new Intent());
        // The floating window is created after the screen starts, so the test waits for it to
        // exist and be showing.
        assertTrue(AppRun.await(() -> FloatWindow.get("CREATE_DEMO_TAG") != null && FloatWindow.get("CREATE_DEMO_TAG").isShowing()));
        View image = null;
        // The floating window is added through the window manager, not the activity's view tree,
        // so every added window is searched. The last one holding R.id.image is used.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(create.getWindowManager())).getViews()) {
            image = window.findViewById(R.id.image) != null ? window.findViewById(R.id.image) : image;
        }
        AppRun.tap(image);

        Intent video = shadowOf(create).getNextStartedActivity();
        assertEquals(SimpleVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("KEY_URL").endsWith("media/tutorial_style.mp4"));
        // The tap removes the window, so FloatWindow no longer returns one for the tag.
        assertNull(FloatWindow.get("CREATE_DEMO_TAG"));
        // The flag is read with a default of true, so false proves the tap wrote it and the
        // tutorial will not be offered again for this user.
        assertFalse(SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_SING"), true));

        // Starting the player with the intent the create screen built checks that the title
        // follows from that intent.
        SimpleVideoActivity player = AppRun.start(SimpleVideoActivity.class, video);
        assertEquals(player.getString(R.string.first_create_sing),
                ((TextView) player.findViewById(R.id.top_view).findViewById(R.id.title)).getText().toString());
    }
}
