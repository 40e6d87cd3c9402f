package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the music-creation tests: a microphone that hears a steady tone in real
 * time, a media player that plays any file for 70 s, screens drawn at 60 frames a second, and
 * the user's taps on dialogs and the top bar.
 */
final class Studio {
    private Studio() {
    }

    /** Signs in, sets up the phone, and forgets the screens that signing in opened. */
    static void signedIn(double micHz) throws Exception {
        AppRun.signIn("13800138000");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(70000, 0));
        final double[] phase = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2) {
                    short s = (short) (8000 * Math.sin(phase[0]));
                    phase[0] += 2 * Math.PI * micHz / 44100;
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(len * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Lets ms of phone time pass, frame by frame. */
    static void step(long ms) {
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the phone until the condition holds, for at most 30 s of real time. */
    static boolean until(AppRun.Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            step(16);
            if (condition.met()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        step(100);
        return activity;
    }

    /** The intent of the next screen that the app opens, waiting for it. */
    static Intent nextIntent() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next screen that the app asks for, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        Intent intent = nextIntent();
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an entry of the bottom or centre list dialog on top. */
    static void pick(int position) {
        ((ListView) dialog().findViewById(R.id.dialog_list_view)).performItemClick(null, position, 0);
    }

    /** Taps the right-hand button of the top bar with the given id. */
    static void topRight(Activity activity, int topViewId) {
        activity.findViewById(topViewId).findViewById(R.id.rl_right).performClick();
    }

    static String texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString();
    }

    /** Writes seconds of a tone as a 44.1 kHz 16-bit mono wav, as a downloaded part would be. */
    static void wav(String path, double seconds, double hz) throws IOException {
        int samples = (int) (seconds * 44100);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / 44100)));
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
    }
}
