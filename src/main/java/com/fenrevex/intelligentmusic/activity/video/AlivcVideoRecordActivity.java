/*
 * Two buttons lead to the same result: one starts the camera app, asking for the camera permission
 * first if needed, and the other opens a video picker. Whichever clip comes back is copied on a
 * worker thread, and next() then reads its length, size and rotation. The clip's length is checked
 * against the configured range in next(), whichever way it was obtained. A clip that fails the
 * check is deleted and a toast shows the range; a clip that passes goes on to
 * SetVideoLableActivity.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.base.MediaInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets the clip for a new video post: recorded with the phone's camera app, or picked from the
 * phone's videos, within the length range that the online config gave (VideoMinTime and
 * VideoMaxTime, in seconds). The clip is copied into the app's video folder and handed on to
 * SetVideoLableActivity with its MediaInfo and a PublishVideoBean holding its size.
 */
public class AlivcVideoRecordActivity extends BaseActivity {
    private static final int CODE_RECORD = 1;
    private static final int CODE_PICK = 2;
    private static final int CODE_CAMERA_PERMISSION = 100;

    /**
     * Both are read once in initData, which runs before initView uses them.
     */
    private int mMinTime;
    private int mMaxTime;

    public static void startRecord(Activity activity) {
        activity.startActivity(new Intent(activity, AlivcVideoRecordActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing setting gives 0; mMaxTime of 0 removes both the upper limit and the range tip.
        mMinTime = SharedPrefsHelper.getValue("VideoMinTime", 0);
        mMaxTime = SharedPrefsHelper.getValue("VideoMaxTime", 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alivc_video_record);
        // The range tip replaces the layout's text only when an upper limit exists.
        if (mMaxTime > 0) {
            ((TextView) findViewById(R.id.tv_tip)).setText(getString(R.string.record_time_range, mMinTime, mMaxTime));
        }
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.record_video));
        findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission it is requested first, and
                // onRequestPermissionsResult starts the recording once it is granted.
                if (PermissionHelper.checkPermission(AlivcVideoRecordActivity.this, Manifest.permission.CAMERA)) {
                    record();
                } else {
                    PermissionHelper.requestPermission(AlivcVideoRecordActivity.this, CODE_CAMERA_PERMISSION, Manifest.permission.CAMERA);
                }
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker offers only video types, and picking needs no camera permission.
                start(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), CODE_PICK);
            }
        });
    }

    private void record() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks the camera app to stop at mMaxTime seconds; next() still checks the length for both
        // sources.
        if (mMaxTime > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mMaxTime);
        }
        start(intent, CODE_RECORD);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Shows a toast instead of crashing when no installed app handles the intent.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            toast(R.string.no_video_app);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission does nothing further.
        if (requestCode == CODE_CAMERA_PERMISSION && PermissionHelper.verifyPermission(grantResults)) {
            record();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests return the clip as the result's data URI; a cancelled or empty result is
        // ignored.
        if ((requestCode == CODE_RECORD || requestCode == CODE_PICK) && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            copyClip(data.getData());
        }
    }

    /**
     * Copies the clip off the main thread, then checks its length and hands it on.
     */
    private void copyClip(final Uri uri) {
        // The dialog stays up until the copy ends; it is dismissed on the UI thread, on success
        // and on failure alike.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new file in the app's video folder, named by
                // FileUtils.getTimeNameWithoutLine().
                final File file = new File(FileUtils.getVideoFile(FileUtils.getTimeNameWithoutLine()));
                boolean copied = false;
                // Both streams are closed when the block ends, on success or on an exception.
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // Reached only after the loop has hit the end of the stream, so an interrupted
                    // copy leaves copied false.
                    copied = true;
                } catch (Exception e) {
                    LogUtil.e("copy clip: " + e);
                }
                // A final copy, because the runnable below cannot capture the changing local
                // variable.
                final boolean ok = copied;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (ok) {
                            next(file);
                        } else {
                            toast(R.string.net_error_try_again);
                        }
                    }
                });
            }
        }).start();
    }

    private void next(File file) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.filePath = file.getAbsolutePath();
        mediaInfo.title = file.getName();
        mediaInfo.mimeType = "video/mp4";
        mediaInfo.addTime = System.currentTimeMillis();
        PublishVideoBean bean = new PublishVideoBean();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaInfo.filePath);
            mediaInfo.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A clip recorded upright is stored sideways with a rotation of 90 or 270.
            bean.width = rotation % 180 == 0 ? width : height;
            // A stored rotation of 0 or 180 keeps the dimensions as they are.
            bean.height = rotation % 180 == 0 ? height : width;
            // Stored as "width,height" after rotation: a 1920x1080 stream with rotation 90 gives
            // width 1080, height 1920 and "1080,1920".
            bean.video_size = bean.width + "," + bean.height;
        } catch (Exception e) {
            LogUtil.e("clip info: " + e);
        } finally {
            try {
                // Released in finally so the retriever is freed even when reading the metadata
                // fails.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Milliseconds are truncated to whole seconds: 5999 ms counts as 5 s.
        int seconds = mediaInfo.duration / 1000;
        // With a range of 3 to 60, a 2 s or a 61 s clip is rejected; when the metadata could not
        // be read the duration stays 0, which is rejected whenever mMinTime is above 0.
        if (seconds < mMinTime || (mMaxTime > 0 && seconds > mMaxTime)) {
            // The rejected copy is deleted so that it does not stay in the video folder.
            file.delete();
            toast(getString(R.string.record_time_range, mMinTime, mMaxTime));
            return;
        }
        Intent intent = new Intent(this, SetVideoLableActivity.class);
        intent.putExtra("media_info", mediaInfo);
        intent.putExtra("KEY_PUBLISH_VIDEO_BEAN", bean);
        // This screen stays open underneath the next one.
        startActivity(intent);
    }

    private static int parse(String value) {
        try {
            // A missing metadata key gives null, which parseInt also rejects with
            // NumberFormatException, so absent values become 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
