/*
 * Checks that the record screen hands the camera its maximum length, takes a recorded clip back,
 * and either moves on to tagging or refuses it with the range toast. recordWithCamera sets the
 * stored minimum and maximum seconds, taps record, and answers the camera request with a 5 s clip
 * from Clips.
 */
package com.fenrevex.intelligentmusic.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlivcVideoRecordActivityTest {

    private AlivcVideoRecordActivity recordWithCamera(int minSeconds, int maxSeconds) throws Exception {
        AppRun.startServer();
        // The screen reads its length range from these stored preferences.
        SharedPrefsHelper.putValue("VideoMinTime", minSeconds);
        SharedPrefsHelper.putValue("VideoMaxTime", maxSeconds);
        AlivcVideoRecordActivity record = AppRun.start(AlivcVideoRecordActivity.class, new Intent());
        AppRun.tap(record.findViewById(R.id.tv_record));
        // The request is captured so that its result can be delivered to it later.
        ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(record).getNextStartedActivity().getAction());
        // The limit handed to the camera must equal the stored maximum.
        assertEquals(maxSeconds, camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // 5000 ms long according to the media framework, but only 4096 bytes on disk.
        File shot = Clips.clip("camera.mp4", 5000);
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        return record;
    }

    @Test
    public void recordedClipIsKeptAndGoesOnToTagging() throws Exception {
        AlivcVideoRecordActivity record = recordWithCamera(0, 60);
        assertEquals(record.getString(R.string.record_time_range, 0, 60),
                ((TextView) record.findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(AppRun.await(() -> AppRun.opened(SetVideoLableActivity.class)));
        Intent next = shadowOf(record).getNextStartedActivity();
        MediaInfo clip = next.getParcelableExtra("media_info");
        // The clip handed on lives at a different path from the camera's file, so the screen keeps
        // its own copy.
        assertNotEquals(new File(record.getFilesDir(), "camera.mp4").getAbsolutePath(), clip.filePath);
        // Same byte count as the 4096 bytes Clips writes, so the copy has the whole file.
        assertEquals(4096, new File(clip.filePath).length());
    }

    @Test
    public void clipOutsideTheConfiguredLengthIsRefused() throws Exception {
        AlivcVideoRecordActivity record = recordWithCamera(3, 60);
        // With a 3 s minimum the screen shows the range toast and opens no next screen.
        assertTrue(AppRun.await(() -> AppRun.toasts(0).contains(record.getString(R.string.record_time_range, 3, 60))));
        assertNull(shadowOf(record).getNextStartedActivity());
    }
}
