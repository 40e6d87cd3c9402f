package com.fenrevex.intelligentmusic;

import android.app.Activity;
import android.content.Intent;

import com.fenrevex.intelligentmusic.activity.home.LoadingActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the backend stand-in, then the app from its launcher
 * activity as a phone would, and walks the start-up chain on to MainActivity, printing each
 * screen that opens and the texts it shows. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRun.startServer();
        System.out.println("backend stand-in: " + AppRun.server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppRun.start(LoadingActivity.class, launch);
        for (int step = 0; step < 10 && screen != null; step++) {
            final Activity current = screen;
            AppRun.await(() -> org.robolectric.Shadows.shadowOf(current).peekNextStartedActivity() != null
                    || current instanceof MainActivity);
            AppRun.idleFor(4000);
            print(current);
            if (current instanceof MainActivity) {
                AppRun.idleFor(1000);
                print(current);
                return;
            }
            Activity next = AppRun.follow(current);
            if (next == null && current.findViewById(R.id.ok) != null) {
                current.findViewById(R.id.ok).performClick();
                next = AppRun.follow(current);
            }
            screen = next;
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppRun.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
