/*
 * Shared test steps built on AppRun and Robolectric shadows. They sign in as a seed user, swap in
 * a fresh backend server around steps that change data, and load the bad-word list. They also wait
 * for the next started screen and find rows, dialogs, toasts and texts once they appear. The
 * helpers that wait all go through AppRun.await, and those that assert fail the test if the
 * condition never holds.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** Steps the work-action, comment and wallet tests share. */
public final class Taps {
    private Taps() {
    }

    /** Signs in as a seed user with a +86 number: 1 Lina (10001), 2 Marco (10002). */
    public static String signInSeed(int n) throws Exception {
        // The country code is stored before signing in. The number is the prefix plus n, so n = 2
        // gives 13800000002, and an n above 9 would give an extra digit.
        SharedPrefsHelper.putValue("COUNTRYCODE", "86");
        return AppRun.signIn("1380000000" + n);
    }

    public interface Steps {
        /**
         * Unlike Runnable, run may throw checked exceptions, so test bodies can call helpers that
         * declare Exception.
         */
        void run() throws Exception;
    }

    /** Runs the steps against a fresh stand-in, for steps that change what other tests read. */
    public static void onFreshServer(Steps steps) throws Exception {
        // The shared server is kept so it can be put back. start(0) creates a second server, and
        // AppRun.server points at it while the steps run.
        standin.backend.BackendServer shared = AppRun.server;
        AppRun.server = standin.backend.BackendServer.start(0);
        try {
            steps.run();
        } finally {
            // This runs even when an assertion in the steps fails. The fresh server is always
            // stopped and later tests get the shared one back.
            AppRun.server.stop();
            AppRun.server = shared;
        }
    }

    /** Runs the launcher until it has stored the server's bad-word list, as at every start. */
    public static void loadBadWords() throws Exception {
        AppRun.startServer();
        AppRun.start(com.fenrevex.intelligentmusic.activity.home.LoadingActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER));
        // isUpLoad returning true for a word on the server's list is the sign that the list has
        // been stored.
        assertTrue(AppRun.await(() -> com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil.isUpLoad("spamword")));
    }

    /** Waits until {@code from} has opened a screen of class {@code cls}, and starts that one. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The result of this wait is not asserted, so a screen that never opens is left to
        // AppRun.started.
        AppRun.await(() -> AppRun.opened(cls));
        return AppRun.started(from, cls);
    }

    /** Row {@code i} of the list (header rows count) as it is laid out on screen, once the list has it. */
    public static View row(AdapterView<?> list, int i) {
        // Waits until the adapter holds more than i rows, so i is zero-based. On failure the
        // message gives the row count at the moment the message was built.
        assertTrue("rows: " + list.getAdapter().getCount(), AppRun.await(() -> list.getAdapter().getCount() > i));
        return AppRun.row(list, i);
    }

    public static Dialog dialog() {
        // Returns the dialog Robolectric recorded as shown most recently, or null if none has been
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with this id in the showing dialog that holds it, once there is one. */
    public static void tapInDialog(int id) {
        AppRun.tap(AppRun.dialogWith(id).findViewById(id));
    }

    /** Does the action and waits for the toast with this text that answers it. */
    public static void toastAfter(String text, Runnable action) {
        // The toast count is taken before the action, so only toasts shown after it are searched.
        // An older toast with the same text cannot satisfy the check.
        final int before = ShadowToast.shownToastCount();
        action.run();
        assertTrue("no toast \"" + text + "\"; shown: " + AppRun.toasts(before), AppRun.await(() -> AppRun.toasts(before).contains(text)));
    }

    public static boolean awaitText(TextView view, String text) {
        // The whole text must match exactly. The boolean is returned for the caller to assert.
        return AppRun.await(() -> text.equals(view.getText().toString()));
    }
}
