/*
 * Test helpers that drive the app through Robolectric as a user would. startServer runs one
 * BackendServer per JVM and writes its address into the app's settings, and signIn walks
 * LoginActivity against it. start, follow, next and started turn the intents the app asks for into
 * running activities. The await family pumps the main looper in short real-time steps until a
 * condition holds or WAIT runs out. tap, row, holder and dialogWith first wait until their target
 * is on screen, so a test fails with an AssertionError that names what was missing instead of
 * acting on a view a user could not reach.
 */
package com.fenrevex.intelligentmusic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.activity.home.LoginActivity;

import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for tests and the start command: starts the backend stand-in on this
 * machine, points the app's server setting at it, grants the permissions a user would grant,
 * starts activities the way the launcher and the system do, and lets the main looper run while
 * the app's network calls come back.
 */
public final class AppRun {
    /**
     * How long a test waits, in real time, for what must come (a screen, a dialog, an answer):
     * long enough for a CI machine that other work slows down several times.
     */
    public static final long WAIT = 60000;

    /**
     * Shared by every test in the JVM; null until the first startServer.
     */
    public static BackendServer server;

    private AppRun() {
    }

    /** Starts the stand-in once per JVM and points the app at it. */
    public static BackendServer startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Runs on every call, not only the first, because Robolectric gives each test a fresh
        // application with empty settings and no granted permissions.
        SharedPrefsHelper.putValue(APIService.KEY_SERVER_URL, server.baseUrl() + "customer/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        return server;
    }

    /**
     * Signs in through LoginActivity with phone and SMS code, as a user would, under the country
     * code that the screen offers (the stored one, else 852); returns the customer id that the app
     * saved. A number the stand-in does not know signs up a new user.
     */
    public static String signIn(String phone) throws Exception {
        return signIn(null, phone);
    }

    /** As signIn(phone), picking the country code first when it is given (the seed users have 86). */
    public static String signIn(String countryCode, String phone) throws Exception {
        startServer();
        signIn(start(LoginActivity.class, new Intent()), countryCode, phone);
        // The id that the app stored on sign-in, or an empty string if none was stored.
        return SharedPrefsHelper.getValue("customer_id", "");
    }

    /**
     * Does a user's part on an open LoginActivity: picks the country code (the answer that
     * SelectAreaNumActivity gives), asks for a code, types the code the stand-in sent and signs in.
     */
    public static void signIn(LoginActivity login, String countryCode, String phone) {
        TextView area = login.findViewById(R.id.tv_country_code_str);
        // Only a given code that differs from the shown one is picked, so the screen's default is
        // otherwise kept.
        if (countryCode != null && !countryCode.equals(area.getText().toString())) {
            tap(area);
            // Tapping the code asks for SelectAreaNumActivity for a result. That activity is not
            // run; its answer is handed back directly, with the code under the extra "num".
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("num", countryCode));
        }
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        tap(getCode);
        // the countdown starts once the stand-in has sent the code
        await(() -> getCode.getText().toString().endsWith(" s"));
        ((EditText) login.findViewById(R.id.ed_code)).setText(server.smsCode(area.getText().toString(), phone));
        tap(login.findViewById(R.id.tv_login));
        // LoginActivity finishing is taken as proof that sign-in succeeded; anything else after
        // WAIT throws.
        if (!await(login::isFinishing)) {
            throw new IllegalStateException("sign-in did not finish");
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its views are laid out and
        // ready for taps.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so calling follow again
        // returns the next request or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's clock run with real time (so that network answers and countdowns both come)
     * until {@code from} starts another activity, and starts that one; null after WAIT. For the
     * start command, which follows whatever opens; a test names the screen: next(from, cls).
     */
    public static Activity next(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        // Peeking leaves the intent in place for follow. Each round advances the looper clock by
        // 100 ms and sleeps 100 ms of real time, so the app's clock keeps pace with background
        // network threads.
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(100);
        }
        return follow(from);
    }

    /** As next(from), for the screen of class {@code cls}: waits until that one is asked for, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        // opened looks at the application's queue of requested activities, not only at those of
        // from.
        while (!opened(cls) && System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(100);
        }
        // After WAIT without a match, started throws and names the last screen asked for.
        return started(from, cls);
    }

    /** True when the screen that the app asked for last is a {@code cls}. */
    public static boolean opened(Class<? extends Activity> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A request without a component, such as an implicit intent, never matches.
        return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
    }

    /** Starts the screen that the app asked for last, which must be a {@code cls}. */
    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        if (!opened(cls)) {
            Intent next = shadowOf(from).peekNextStartedActivity();
            throw new AssertionError("no " + cls.getSimpleName() + " opened from " + from.getClass().getSimpleName()
                    + (next == null ? "" : "; the last screen asked for: " + next.getComponent()));
        }
        return cls.cast(follow(from));
    }

    /** An APIService call waiting for its observer. */
    public interface Call<T> {
        void with(rx.Observer<T> observer);
    }

    /**
     * Makes one of the app's own APIService calls (as the signed-in user, if any) and returns its
     * answer, or null on an error or after WAIT: a test's way to see what the stand-in keeps.
     */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Call<T> call) {
        // Slot 0 receives the answer and slot 1 the error; an array is used so the anonymous
        // observer can write to it.
        final Object[] out = new Object[2];
        call.with(new rx.Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                out[1] = e;
            }

            @Override
            public void onNext(T t) {
                out[0] = t;
            }
        });
        // Waits for either onNext or onError; onCompleted alone does not end the wait.
        await(() -> out[0] != null || out[1] != null);
        // Both an error and a timeout give null, so callers cannot tell them apart.
        return (T) out[0];
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper until the condition holds or WAIT passes. The looper's clock stays: a
     * step that the app delays needs idleFor.
     */
    public static boolean await(Condition condition) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            // Runs every task that is already due without moving the looper clock forward.
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return true;
            }
            try {
                // Real time passes so that answers on background threads can be posted to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One more pass after the deadline, so a result posted during the last sleep still counts.
        ShadowLooper.idleMainLooper();
        return condition.met();
    }

    /**
     * As await, with the app's clock running along with real time, for what the app does after a
     * delay (the unread count is read 200 ms after a message or notice arrives).
     */
    public static boolean awaitRunning(Condition condition) {
        return await(() -> {
            // Every check advances the app's clock by 20 ms, so a step the app delays by 200 ms
            // comes due after about ten checks.
            idleFor(20);
            return condition.met();
        });
    }

    /** Whether a user can see the view: it is shown, has a size and lies inside the window. */
    public static boolean onScreen(View view) {
        Rect inWindow = new Rect();
        // getGlobalVisibleRect is false when the view is clipped out entirely, for example on a
        // page of a pager that is not showing.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(inWindow)
                && !inWindow.isEmpty();
    }

    /**
     * Taps the view as a finger does: once it is shown with a size inside the window, after
     * scrolling its page or list to it as a user would, and never when it is not.
     */
    public static void tap(View view) {
        // Scrolling is retried for up to WAIT, since a pager or list may still be moving. The
        // failure names the view's resource entry, or the view itself when it has no id.
        if (!await(() -> scrolledTo(view))) {
            throw new AssertionError("not on screen: " + (view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId())));
        }
        // performClick skips touch dispatch, so the on-screen check above is the only thing that
        // makes the tap one a user could make.
        view.performClick();
    }

    /**
     * Scrolls the page or list that holds the view to it (a view with no size stays off) and lets
     * a page that is still moving come to rest, as a user waits for it; true once it is on screen.
     */
    private static boolean scrolledTo(View view) {
        if (onScreen(view)) {
            return true;
        }
        settlePagers(view);
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            // Passing true asks for an immediate scroll with no animation, so the next check can
            // already see the result.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        idleFor(20);
        return onScreen(view);
    }

    /**
     * Robolectric draws no frames, so a pager that moves to a chosen page (MainActivity's tabs)
     * stops on its way there; this lets a frame's time pass and the pager scroll, as a frame would.
     */
    private static void settlePagers(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ViewPager && ((ViewPager) p).getScrollX()
                    != ((ViewPager) p).getCurrentItem() * (((ViewPager) p).getWidth() + ((ViewPager) p).getPageMargin())) {
                // Advancing the clock lets the pager's scroller move on, and computeScroll then
                // applies its new position, as a drawn frame would.
                idleFor(100);
                ((ViewPager) p).computeScroll();
            }
        }
    }

    /** Row {@code position} of the list as it is laid out on screen, once the list is scrolled to it. */
    public static View row(AdapterView<?> list, int position) {
        View[] row = new View[1];
        // The row is assigned inside the condition, so the one found on the successful check is
        // returned.
        if (!await(() -> (row[0] = shownRow(list, position)) != null)) {
            throw new AssertionError("row " + position + " of " + list.getAdapter().getCount() + " is not on screen");
        }
        return row[0];
    }

    /** Row {@code position} of the list, scrolled to, if it is on screen now; else null. */
    public static View shownRow(AdapterView<?> list, int position) {
        // setSelection is called only when the row is outside the visible range, so a list already
        // showing it is not moved.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idleFor(20);
        }
        // Children are indexed from the first visible row; for example, with row 5 first, position
        // 7 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && scrolledTo(row) ? row : null;
    }

    /** Taps row {@code position} of the list as a finger does: scrolled to and shown with a size. */
    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The holder of item {@code position} of the list as it is laid out on screen, once the list is scrolled to it. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        if (!await(() -> {
            // The holder is null while the item is not laid out; the list is scrolled to it and
            // the check runs again.
            holder[0] = list.findViewHolderForAdapterPosition(position);
            if (holder[0] == null) {
                list.scrollToPosition(position);
                idleFor(20);
                return false;
            }
            return scrolledTo(holder[0].itemView);
        })) {
            throw new AssertionError("item " + position + " of the list is not on screen");
        }
        return holder[0];
    }

    /** The showing dialog (the last shown of them) that holds a view with this id, or null. */
    public static Dialog showing(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog, so the most recent one holding the id wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs stay in the shown list after they are dismissed, so isShowing filters those
            // out.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing dialog that holds a view with this id, once there is one (not a loading dialog that came before it). */
    public static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        if (!await(() -> (found[0] = showing(id)) != null)) {
            throw new AssertionError("no dialog with the view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
        return found[0];
    }

    /** The texts of the toasts shown in this test, from the one numbered {@code from} on. */
    public static List<String> toasts(int from) {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> out = new ArrayList<>();
        // A from beyond the number of toasts gives an empty list rather than an exception.
        for (Toast toast : shown.subList(Math.min(from, shown.size()), shown.size())) {
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            // A toast with no text of its own but a custom view is read as the texts of that view,
            // joined by spaces.
            out.add(text != null || toast.getView() == null ? text : String.join(" ", texts(toast.getView())));
        }
        return out;
    }

    /** Lets time pass on the main looper, e.g. for a countdown. */
    public static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that comes due on
        // the way.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the shown text views under {@code view}. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts on screen: as texts(view), but only views inside the window (no pages off screen). */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        for (View v : shown(view, new ArrayList<View>())) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The views under {@code view} (itself included) that are on screen. */
    public static List<View> shown(View view, List<View> out) {
        // A view off screen is skipped with its whole subtree, so children inside a hidden page
        // are never listed.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            out.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked, not whether it lies inside the window; a GONE
        // or INVISIBLE view hides its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
