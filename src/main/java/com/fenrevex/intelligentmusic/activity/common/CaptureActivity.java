/*
 * Opens the back camera only when both the preview surface exists and the activity is resumed, and
 * releases it on pause or when the surface goes. Preview frames are handed to a single decoder
 * thread, and a flag drops new frames until the previous decode has reported back on the UI
 * thread. Decoded text then goes to userIdOf and onResult, which choose the screen to open.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans a QR code with the back camera; preview frames are decoded with zxing, one at a time. A
 * user's code (MyQrActivity: "qrCodeType:" + customer id) or an invite link ("...?id=" + the
 * customer id without hyphens) opens that user's profile; another web link opens in
 * WebViewJsActivity. Anything else is toasted and scanning goes on.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String USER_CODE_PREFIX = "qrCodeType:";
    /**
     * Matches "?id=" or "&id=" followed by 32 hex digits anywhere in the text; a longer hex run
     * still matches on its first 32 digits.
     */
    private static final Pattern INVITE_ID = Pattern.compile("[?&]id=([0-9a-fA-F]{32})");

    private final QRCodeReader mReader = new QRCodeReader();
    /**
     * One thread, so mReader, which keeps state between calls, is never used by two frames at
     * once.
     */
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Read and written only on the UI thread (onPreviewFrame and the posted result), so it needs
     * no locking.
     */
    private boolean mDecoding;
    /**
     * The last text toasted as unknown, so holding the camera on the same code does not repeat the
     * toast on every frame.
     */
    private String mLastUnknown;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.scan));
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface already exists, as after a pause, the camera is reopened here; on first
        // start surfaceCreated does it instead.
        if (mHolder != null) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause so the camera is free for other apps; onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupts any decode still running; a result it posts afterwards meets the
        // isFinishing() check.
        mDecoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // The camera is opened here only when not paused; otherwise onResume opens it, now that
        // mHolder is set.
        if (!mPause) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that onResume does not start a preview on a surface that is gone.
        mHolder = null;
        stopCamera();
    }

    private void startCamera() {
        // surfaceCreated and onResume can both call this, so a second call must not open the
        // camera again.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open() returns null on a device without a back-facing camera; throwing sends
            // that case to the same failure path as an open error.
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            // Rotates only the on-screen preview for portrait; the frame bytes stay in sensor
            // orientation, which QR decoding does not depend on.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode is kept.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtil.e("camera: " + e);
            // Releases a camera that opened but failed at a later step before the screen closes.
            stopCamera();
            toast(R.string.camera_open_failed);
            finish();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping so that no frame arrives for a camera that
            // is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode is in flight are dropped, so the decoder thread never
        // builds a backlog.
        if (mDecoding || data == null) {
            return;
        }
        // The size is read here rather than in the task, because the task may run after stopCamera
        // has released the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the result is handled, so the next frame can be decoded
                        // even when this one held no code.
                        mDecoding = false;
                        // A result that arrives after an earlier one has already called finish()
                        // is ignored.
                        if (text != null && !isFinishing()) {
                            onResult(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * The text of the QR code in a preview frame (NV21: its first width*height bytes are the
     * luminance), or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the crop, with no horizontal flip; an
            // IllegalArgumentException from a crop that does not fit the data is caught below as
            // "no code".
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Clears the reader's state after every frame, whether or not decoding succeeded.
            mReader.reset();
        }
    }

    private void onResult(String text) {
        String userId = userIdOf(text);
        // A user id wins over the web-link branch, so an http invite link opens the profile and
        // not the page.
        if (!TextUtils.isEmpty(userId)) {
            FriendInfoActivity.startFriendInfo(this, userId, "", "");
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            WebViewJsActivity.startNoJSWeb(this, text);
            finish();
        } else if (!text.equals(mLastUnknown)) {
            mLastUnknown = text;
            toast(R.string.qr_code_unknown);
        }
    }

    /**
     * The customer id that a scanned code names, or null. Invite links carry it without hyphens:
     * "6d727e80aa9111e8851857d6881bf97d" is "6d727e80-aa91-11e8-8518-57d6881bf97d".
     */
    static String userIdOf(String text) {
        if (text.startsWith(USER_CODE_PREFIX)) {
            // Everything after the prefix is returned as it is, so a bare "qrCodeType:" gives an
            // empty string, which onResult treats like no id.
            return text.substring(USER_CODE_PREFIX.length());
        }
        Matcher matcher = INVITE_ID.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String id = matcher.group(1);
        // The pattern ensures that group 1 is exactly 32 characters, so these cuts at 8, 12, 16
        // and 20 never go out of range.
        return id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
                + id.substring(16, 20) + "-" + id.substring(20);
    }
}
