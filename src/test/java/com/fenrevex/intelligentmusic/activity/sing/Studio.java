/*
 * Stands in for the phone's hardware and its user in the creation tests. signedIn installs a
 * microphone that writes a sine tone at real-time pace, a player that reports 70 s for any file,
 * and a paused frame clock. step and until then advance that clock 16 ms at a time, and until also
 * gives background threads real time between checks. The dialog, intent and tap helpers wait
 * through until, and draft, decodes and wav write or register the audio files that a creation
 * expects. The microphone, player and codec shadows are static, so what signedIn or decodes
 * installs stays in force for later calls in the same test.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoadingActivity;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.bean.CreationOptionsModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.google.gson.Gson;
import com.yhao.floatwindow.FloatWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        // Every data source reports a 70000 ms duration, long enough that playback does not end
        // during a take.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(70000, 0));
        // A one-element array lets the anonymous source keep its phase between reads, so the tone
        // runs on without a jump from one buffer to the next.
        final double[] phase = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Steps over 16-bit samples two bytes at a time; a trailing odd byte is left
                // unwritten.
                for (int i = 0; i + 1 < len; i += 2) {
                    short s = (short) (8000 * Math.sin(phase[0]));
                    // Phase advance per sample at 44100 Hz; at 330 Hz that is 2π·330/44100, about
                    // 0.047 rad.
                    phase[0] += 2 * Math.PI * micHz / 44100;
                    // Little-endian: the low byte comes first, then the high byte.
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeps for as long as the bytes would last at 88200 bytes a second, so 4410
                    // bytes take 50 ms and reads pace the recording in real time.
                    Thread.sleep(len * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
        // With the choreographer paused, frames arrive only when the main looper's clock is
        // advanced, here in 16 ms frames of about 60 a second.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Drains every screen that signing in asked for, so later checks of started activities see
        // only this test's screens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Starts the app from its launcher until it has the banned words and leaves the launch screen. */
    static void loadBadWords() throws InterruptedException {
        start(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits both for the banned-word list in the database and for the launch screen to ask for
        // its next screen, with peek so the request stays queued.
        if (!until(() -> !DBUtil.getBadList(DBManager.getInstance().getRdb()).isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
            throw new IllegalStateException("no banned words");
        }
        // Drains the screens that the launch asked for.
        while (nextIntentNow() != null) {
        }
    }

    /**
     * Closes the tutorial windows that the creation screens open. Their registry is static, so a
     * window that one test leaves would outlive its app into the next test (a new start has none)
     * and fail there when the screen closes it.
     */
    static void closeWindows() {
        FloatWindow.destroy("CREATE_DEMO_TAG");
        FloatWindow.destroy("CREATE_SING_DEMO_TAG");
    }

    /** Lets ms of phone time pass, frame by frame. */
    static void step(long ms) {
        // Advances in whole 16 ms frames and rounds up, so 100 ms runs 7 frames, which is 112 ms.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the phone until the condition holds, for at most AppRun.WAIT of real time. */
    static boolean until(AppRun.Condition condition) throws InterruptedException {
        // The deadline is in real time, not phone time, because recording and mixing run on their
        // own threads.
        long end = System.currentTimeMillis() + AppRun.WAIT;
        while (System.currentTimeMillis() < end) {
            step(16);
            if (condition.met()) {
                return true;
            }
            // Real sleep between checks lets those threads make progress; false on timeout, and
            // callers assert on it.
            Thread.sleep(10);
        }
        return false;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume with the intent aimed at cls.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        // Lets work posted during start-up run.
        step(100);
        return activity;
    }

    /** The intent of the screen of class {@code cls} that the app opens, waiting until it is asked for. */
    static Intent nextIntent(Class<? extends Activity> cls) throws InterruptedException {
        if (!until(() -> AppRun.opened(cls))) {
            throw new AssertionError("no " + cls.getSimpleName() + " opened; the last screen asked for: " + nextIntentNow());
        }
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or null.
        return nextIntentNow();
    }

    /** The intent of a screen that the app has opened and nobody has followed yet, or null. */
    static Intent nextIntentNow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen of class {@code cls} once the app asks for it, as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        return start(cls, nextIntent(cls));
    }

    static Dialog dialog() {
        // The most recently shown dialog, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an entry of the showing bottom or centre list dialog, once there is one. */
    static void pick(int position) throws InterruptedException {
        AppRun.tapRow((ListView) dialogWith(R.id.dialog_list_view).findViewById(R.id.dialog_list_view), position);
    }

    /** Taps the view with this id in the showing dialog that holds it, once there is one. */
    static void tapInDialog(int id) throws InterruptedException {
        AppRun.tap(dialogWith(id).findViewById(id));
    }

    /** The showing dialog that holds a view with this id, waiting for it with the phone running. */
    static Dialog dialogWith(int id) throws InterruptedException {
        // Polls with the phone running, since dialogs often appear only after posted work.
        if (!until(() -> AppRun.showing(id) != null)) {
            throw new AssertionError("no dialog with the view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
        return AppRun.showing(id);
    }

    /** Taps the right-hand button of the top bar with the given id. */
    static void topRight(Activity activity, int topViewId) {
        AppRun.tap(activity.findViewById(topViewId).findViewById(R.id.rl_right));
    }

    static String texts(Activity activity) {
        // Returned as a String so that callers can use contains and length.
        return AppRun.texts(activity.getWindow().getDecorView()).toString();
    }

    /**
     * A creation as the accompaniment step leaves it: Pop at 120 bpm in C, eight slots a bar, with
     * a sung melody (pcm and wav), an accompaniment and their mix, seconds long.
     */
    static MusicModel draft(double seconds) throws IOException {
        MusicModel model = new MusicModel();
        // The style carries one speed, which the next lines take as the chosen option and value.
        model.style = new Gson().fromJson("{styleId: '1', name: 'Pop', speeds: [{id: '3', name: 'Fast', speed_val: '120'}]}",
                CreationOptionsModel.CreationOption.class);
        model.speedOption = model.style.speeds.get(0);
        model.speed = 120;
        model.pitchCount = 8;
        model.keySign = "C";
        // Milliseconds: 8 seconds gives 8000.
        model.duration = (long) (seconds * 1000);
        model.contentType = 1;
        model.pcmPath = FileUtils.getPcmFile();
        // The sung part is raw pcm without a header, and the melody wav holds the same tone.
        tone(model.pcmPath, seconds, 262, false);
        model.mainMelodyPath = FileUtils.getMainMelodyPath("melody.wav");
        wav(model.mainMelodyPath, seconds, 262);
        model.accompanimentPath = FileUtils.getAccompanimentPath("backing.wav");
        wav(model.accompanimentPath, seconds, 131);
        model.mixPath = FileUtils.getMixPath("mix");
        wav(model.mixPath, seconds, 196);
        model.updateLocalOpusId();
        return model;
    }

    /** Lets the phone's mp3 decoder turn the file at path into seconds of a tone. */
    static void decodes(String path, double seconds, double hz) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        // The format key takes microseconds, so 2.0 s becomes 2000000.
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1000000));
        // Two bytes per sample, so each second takes 88200 bytes.
        ByteBuffer pcm = ByteBuffer.allocate((int) (seconds * 44100) * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.hasRemaining()) {
            // position()/2 is the index of the sample being written, because each short takes two
            // bytes.
            pcm.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * pcm.position() / 2 / 44100)));
        }
        decodes(path, format, pcm.array());
    }

    /** Lets the phone's mp3 decoder turn the file at path, of this format, into this pcm. */
    static void decodes(String path, MediaFormat format, byte[] pcm) {
        // The extractor hands out this pcm for the file's path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
        // The registered decoder copies input to output unchanged, so the "decoded" audio is
        // exactly the pcm given.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** Writes seconds of a tone as a 44.1 kHz 16-bit mono wav, as a downloaded part would be. */
    static void wav(String path, double seconds, double hz) throws IOException {
        tone(path, seconds, hz, true);
    }

    /** The tone as a wav, or as the raw pcm that the recorder writes. */
    private static void tone(String path, double seconds, double hz, boolean header) throws IOException {
        // 8 s gives 352800 samples and 705600 data bytes.
        int samples = (int) (seconds * 44100);
        ByteBuffer b = ByteBuffer.allocate((header ? 44 : 0) + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        if (header) {
            // A 44-byte RIFF header: the chunk size is 36 plus the data bytes, then fmt with size
            // 16, PCM format 1, one channel, 44100 Hz, 88200 bytes a second, 2-byte blocks, 16
            // bits and the data size.
            b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(samples * 2);
        }
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / 44100)));
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
    }
}
