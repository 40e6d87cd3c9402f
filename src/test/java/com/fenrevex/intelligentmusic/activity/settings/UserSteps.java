/*
 * Shared steps for the profile and settings tests, built around catching the next screen an
 * activity asks to start. The private asked notes the waiting start request, runs the action,
 * polls until a different request that passes a test appears, and pops it; open and tap build on
 * it by starting the caught screen. The other helpers read the latest dialog or toast, pick a menu
 * entry by code, or fetch the server's view of the user.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.PersonInfoModel;
import com.fenrevex.intelligentmusic.net.APIService;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the profile and settings tests share: what the stand-in holds for the signed-in user, the next screen, the last dialog. */
public final class UserSteps {
    private UserSteps() {
    }

    /** The signed-in user's data as the stand-in now answers getPersonData. */
    public static PersonInfoModel person() {
        return AppRun.answer(APIService::getPersonData).data;
    }

    /** Does the action and returns the intent of the screen of class {@code cls} that it asks for (not started). */
    public static Intent asked(Activity from, Class<? extends Activity> cls, Runnable action) {
        return asked(from, action, cls.getSimpleName(), next -> AppRun.opened(cls));
    }

    /** Does the action and returns the intent with this action (a system screen) that it asks for. */
    public static Intent asked(Activity from, String intentAction, Runnable action) {
        return asked(from, action, intentAction, next -> intentAction.equals(next.getAction()));
    }

    private static Intent asked(Activity from, Runnable action, String what, java.util.function.Predicate<Intent> wanted) {
        // The request already waiting is kept so that only a different one, compared by identity,
        // counts as the answer.
        final Intent before = shadowOf(from).peekNextStartedActivity();
        action.run();
        assertTrue("no " + what + " opened from " + from.getClass().getSimpleName(), AppRun.await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            // A request counts only if it is new and passes wanted: its class for app screens, its
            // action for system screens.
            return next != null && next != before && wanted.test(next);
        }));
        // getNextStartedActivity takes the request off the queue rather than just peeking.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Does the action, waits for the screen of class {@code cls} that it opens, and starts that. */
    public static <T extends Activity> T open(Activity from, Class<T> cls, Runnable action) {
        return AppRun.start(cls, asked(from, cls, action));
    }

    /** Taps the view {@code id} of {@code from} and starts the screen that it opens. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        return open(from, cls, () -> AppRun.tap(from.findViewById(id)));
    }

    /** Taps the entry of the showing bottom menu whose code is {@code type}. */
    public static void choose(int type) {
        ListView items = AppRun.dialogWith(R.id.dialog_list_view).findViewById(R.id.dialog_list_view);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries match by type code, not position, so choose(1) works whatever the menu's
            // order.
            if (((DialogItemModel) items.getAdapter().getItem(i)).type == type) {
                AppRun.tapRow(items, i);
                return;
            }
        }
        // Reached only when no entry has that code.
        throw new AssertionError("no menu entry " + type);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Does the action and waits for the toast with this text that answers it. */
    public static void toastAfter(String text, Runnable action) {
        com.fenrevex.intelligentmusic.dialog.Taps.toastAfter(text, action);
    }
}
