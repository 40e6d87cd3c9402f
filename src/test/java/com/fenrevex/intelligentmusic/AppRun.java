package com.fenrevex.intelligentmusic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.activity.home.LoginActivity;

import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
    public static BackendServer server;

    private AppRun() {
    }

    /** Starts the stand-in once per JVM and points the app at it. */
    public static BackendServer startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        SharedPrefsHelper.putValue(APIService.KEY_SERVER_URL, server.baseUrl() + "customer/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        return server;
    }

    /**
     * Signs in through LoginActivity with phone and SMS code, as a user would; returns the
     * customer id that the app saved.
     */
    public static String signIn(String phone) throws Exception {
        startServer();
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        await(() -> server.smsCode(((TextView) login.findViewById(R.id.tv_country_code_str)).getText().toString(), phone) != null);
        String code = server.smsCode(((TextView) login.findViewById(R.id.tv_country_code_str)).getText().toString(), phone);
        ((EditText) login.findViewById(R.id.ed_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        if (!await(login::isFinishing)) {
            throw new IllegalStateException("sign-in did not finish");
        }
        return SharedPrefsHelper.getValue("customer_id", "");
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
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

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper (and its clock) until the condition holds or ten seconds pass. */
    public static boolean await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.met();
    }

    /** Lets time pass on the main looper, e.g. for a countdown. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the shown text views under {@code view}. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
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
