/*
 * Starts the test server, launches LoadingActivity with a launcher intent, then follows each
 * activity the current one starts until it reaches MainActivity. Each screen's title and shown
 * texts are printed as it is reached. On PolicyActivity it prints and taps the ok button, since
 * that is the only screen that waits for input. On MainActivity it waits for the feed list, prints
 * the screen and stops. If the chain runs out first, it throws.
 */
package com.fenrevex.intelligentmusic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.activity.home.LoadingActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The start command (see README): starts the backend stand-in, then the app from its launcher
 * activity as a phone would, and walks the start-up chain on to MainActivity's home feed, printing
 * each screen that opens and the texts it shows on screen. The user's part is to accept the
 * privacy policy on a first run. The screen is a 360 x 800 dp phone's. Not a test: run it with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRun.startServer();
        // The server must be running before the first screen starts, so its base URL is printed
        // ahead of any screen output.
        System.out.println("backend stand-in: " + AppRun.server.baseUrl());
        Activity screen = AppRun.start(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        while (screen != null) {
            // The lambda below needs an effectively final variable, and screen is reassigned each
            // pass, so the current activity is copied into one.
            final Activity current = screen;
            if (current instanceof MainActivity) {
                // MainActivity is printed only after its feed list is on screen, so the printed
                // texts include the feed items. Returning here is the only normal exit from the
                // loop.
                AppRun.await(() -> feedShown(current));
                print(current);
                return;
            }
            print(current);
            if (current instanceof PolicyActivity) {
                System.out.println("   [taps " + ((TextView) current.findViewById(R.id.ok)).getText() + "]");
                AppRun.tap(current.findViewById(R.id.ok));
            }
            // AppRun.next yields the activity the current one started. When it yields null the
            // loop ends and the exception below reports a chain that never reached MainActivity.
            screen = AppRun.next(current);
        }
        throw new IllegalStateException("the start-up chain stopped before MainActivity");
    }

    /** True once a feed list of the current home tab is on screen (it shows only with items). */
    static boolean feedShown(Activity main) {
        // A fresh list is filled with the views AppRun.shown reports for the whole window. The
        // scan returns on the first view whose id is the feed list's and is false when none
        // matches.
        for (View v : AppRun.shown(main.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v.getId() == R.id.recycler_view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the simple class name as a header, then each shown text, indented, on its own line.
     */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppRun.shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
