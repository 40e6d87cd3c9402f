/*
 * Fakes a recorded clip for the video tests. clip writes a placeholder file and registers its
 * duration, size, frames and a player duration with the media shadows. extras packs the clip as
 * the record screen hands it on, and withText, fetch, awaitTimed and signIn help tests find views,
 * call the backend directly and wait with the main looper running. The shadow settings are static,
 * so the last clip call decides the player duration.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import rx.Observer;

/**
 * The phone's part for the video tests: a recorded clip on disk whose length, size and frames the
 * media framework reports, and players that can open any file.
 */
final class Clips {
    private Clips() {
    }

    /** A 720x1280 clip of the given length, with a frame every second. */
    static File clip(String name, int millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are never parsed; the metadata shadow below supplies everything the app
            // asks about.
            out.write(new byte[4096]);
        }
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Includes both ends, so 5000 ms gives 6 frames, at 0, 1000, … 5000.
        for (long t = 0; t <= millis; t += 1000) {
            Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            // The colour depends on t, so frames from different seconds do not look alike.
            frame.eraseColor(0xff000000 | (int) (t * 97));
            // Frame times are given in microseconds.
            ShadowMediaMetadataRetriever.addFrame(source, t * 1000, frame);
        }
        // Any file opened by a player lasts 3000 ms, which replaces whatever an earlier call
        // installed.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A real player reports a call in the wrong state through its error listener.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        return file;
    }

    /** The extras that AlivcVideoRecordActivity hands on with a clip. */
    static Intent extras(File clip, int millis) {
        MediaInfo info = new MediaInfo();
        info.filePath = clip.getAbsolutePath();
        info.duration = millis;
        PublishVideoBean bean = new PublishVideoBean();
        bean.width = 720;
        bean.height = 1280;
        // Matches the width and height set just above.
        bean.video_size = "720,1280";
        return new Intent().putExtra("media_info", info).putExtra("KEY_PUBLISH_VIDEO_BEAN", bean);
    }

    /** The first shown view under root whose text is text, or null. */
    static View withText(View root, String text) {
        // Hidden subtrees are skipped, so only text a user could tap is found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The answer of one backend call that the app makes, e.g. fetch(o -> APIService.getTopic(o, 1)). */
    static <T> T fetch(Consumer<Observer<T>> call) {
        // A list, because the observer can only write to an effectively final local.
        List<T> out = new ArrayList<>();
        call.accept(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(T t) {
                out.add(t);
            }
        });
        // Errors and completion are ignored, so a failed or slow call leaves the list empty and
        // gives null.
        AppRun.await(() -> !out.isEmpty());
        return out.isEmpty() ? null : out.get(0);
    }

    /** Like AppRun.await, and lets the main looper's clock run too, for steps that the app delays. */
    static boolean awaitTimed(AppRun.Condition condition) {
        return AppRun.await(() -> {
            // Each check first runs 100 ms of main-looper time, so work the app delays with the
            // looper's clock can happen.
            AppRun.idleFor(100);
            return condition.met();
        });
    }

    /** Signs in as AppRun does, and lets the screens that the sign-in opened go. */
    static void signIn(String phone) throws Exception {
        AppRun.signIn(phone);
        // Drains every screen that the sign-in asked for.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // SetPswActivity for a new number, and the like.
        }
    }
}
