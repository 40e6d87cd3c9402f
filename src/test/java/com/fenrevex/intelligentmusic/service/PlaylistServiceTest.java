/*
 * Drives the app under Robolectric from a feed, through playback, to the media notification and
 * back. It opens two songs from channel 1 and waits on the shared MusicManager until the second
 * one plays. It then fetches the notification posted under tag "music". Next, it starts the
 * recorded PlaylistService itself and registers each declared receiver. Only after that does it
 * tap the inflated notification's next button and send its content intent. The service and
 * receivers must exist before the tap, or nothing would act on the button's PendingIntent.
 */
package com.fenrevex.intelligentmusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;
import com.fenrevex.intelligentmusic.fragment.Feeds;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The player's notification and the service that its buttons act through. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistServiceTest {

    /**
     * Reads the playing song id from the shared MusicManager, or null while nothing plays, so
     * await can poll it before playback starts without a NullPointerException.
     */
    private static String current() {
        return MusicManager.get().getCurrPlayingMusic() == null ? null : MusicManager.get().getCurrPlayingMusic().getSongId();
    }

    @Test
    public void playingASongShowsTheNotificationWhoseNextButtonMovesOnAndWhoseTapOpensTheSong() throws Exception {
        Feeds.phone();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        RecyclerView feed = Feeds.channel(main, "1");
        // The user opens one song, goes back, and opens another.
        AppRun.tap(Feeds.card(feed, "Rain Melody").itemView.findViewById(R.id.rl_sing_layout));
        assertTrue(AppRun.await(() -> AppRun.opened(MusicDetailActivity.class)));
        // Robolectric records the started intent without launching it. Building the detail screen
        // from that intent and calling setup runs its create, start and resume, so it can begin
        // playback.
        ActivityController<MusicDetailActivity> rain = Robolectric.buildActivity(MusicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(AppRun.await(() -> "20002_3".equals(current())));
        // The first detail screen is taken through pause, stop and destroy, the order the
        // framework uses, before the second card is tapped.
        rain.pause().stop().destroy();
        AppRun.tap(Feeds.card(feed, "Morning Light").itemView.findViewById(R.id.rl_sing_layout));
        // The card tap passes the bare opus id, while current() reports the same song with the _3
        // suffix.
        assertEquals("20001", Taps.next(main, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
        assertTrue(AppRun.await(() -> "20001_3".equals(current()) && MusicManager.isPlaying()));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is polled because it is posted after playback starts. The tag and id
        // must match what the app posts: "music" and that tag's hashCode.
        assertTrue(AppRun.await(() -> shadowOf(notifications).getNotification("music", "music".hashCode()) != null));
        Notification shown = shadowOf(notifications).getNotification("music", "music".hashCode());

        // The system starts the service that the app asked for.
        Intent asked = shadowOf(app).getNextStartedService();
        // Robolectric only records startService calls. Creating the service and calling
        // startCommand with flags 0 and start id 1 is what runs it.
        assertEquals(PlaylistService.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildService(PlaylistService.class, asked).create().startCommand(0, 1);
        // Since Android 8 the system hands a receiver that the manifest declares only the broadcasts that name it.
        for (ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            // newInstance needs each declared receiver to have a public no-argument constructor;
            // any failure there throws and fails the test.
            app.registerReceiver((BroadcastReceiver) Class.forName(declared.name).newInstance(), new IntentFilter());
        }
        // The notification shade shows the notification; its next button sends the button's own PendingIntent.
        View bar = shown.contentView.apply(app, null);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(bar, new WindowManager.LayoutParams());
        // The view inflated from the notification's RemoteViews shows the second song's title.
        assertTrue(AppRun.texts(bar).contains("Morning Light"));
        AppRun.tap(bar.findViewById(R.id.iv_next));
        // Next, pressed on the second song, switches playback to the first song's id and keeps it
        // playing.
        assertTrue(AppRun.await(() -> "20002_3".equals(current()) && MusicManager.isPlaying()));

        // Tapping the notification opens the song that plays.
        shown.contentIntent.send();
        // The content intent was taken before next was tapped, yet it opens the detail screen of
        // the song now playing.
        assertEquals("20002_3", Taps.next(main, MusicDetailActivity.class).getIntent().getStringExtra("KEY_OPUS_ID"));
    }
}
