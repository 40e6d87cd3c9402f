/*
 * Checks that scanning another user's QR code opens that user's profile. A camera shadow records
 * the Camera the scanner opens. The test reads the second seed user's code bitmap from
 * MyQrActivity, signs in as the first seed user and opens the scanner from that user's QR screen.
 * It then drives the surface callbacks to start the preview and feeds one preview frame containing
 * the code. The expected result is FriendInfoActivity with the scanned user's id, and the scanner
 * finishing.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.info.MyQrActivity;
import com.fenrevex.intelligentmusic.dialog.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureActivityTest.BackCamera.class)
public class CaptureActivityTest {

    /** The phone's back camera; the test holds the one the scanner opened to show it frames. */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        /**
         * Static and shared with the test, and overwritten on every open, so it holds the most
         * recently opened camera.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Delegates to ShadowCamera.open, so the returned camera keeps the usual shadow
            // behaviour, such as preview state and preview callbacks.
            opened = ShadowCamera.open();
            return opened;
        }
    }

    /** An NV21 preview frame of the camera's size with the code in its middle on white. */
    private static byte[] frameShowing(Bitmap code, Camera.Size size) {
        // An NV21 buffer is a full-size luminance plane plus an interleaved chroma plane half that
        // size. For example, 640 x 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 255 makes the luminance plane white. Only luminance bytes are written
        // below.
        Arrays.fill(frame, (byte) 255);
        // Integer division centres the code in the frame. The code must fit the preview size, or
        // the index below goes out of range.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                int p = code.getPixel(x, y);
                // Grey level in integer thousandths with weights 299, 587 and 114. White gives 255
                // * 1000 / 1000 = 255 and black gives 0. It is stored at row-major position (top +
                // y) * width + left + x in the luminance plane.
                frame[(top + y) * size.width + left + x] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
            }
        }
        return frame;
    }

    @Test
    public void scanningAFriendsCodeOpensTheirProfile() throws Exception {
        // The code is taken while the second seed user is signed in. The first seed user is signed
        // in next and does the scanning.
        Taps.signInSeed(2);
        MyQrActivity marco = AppRun.start(MyQrActivity.class, new Intent());
        Bitmap code = ((BitmapDrawable) ((ImageView) marco.findViewById(R.id.iv_code)).getDrawable()).getBitmap();

        Taps.signInSeed(1);
        MyQrActivity lina = AppRun.start(MyQrActivity.class, new Intent());
        AppRun.tap(lina.findViewById(R.id.rl_right));
        CaptureActivity scanner = Taps.next(lina, CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) scanner.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // The fake surface holder does not call its callbacks itself. Calling surfaceCreated here
        // is what makes the scanner open the camera and start the preview.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertTrue(shadowOf(BackCamera.opened).isPreviewing());

        // The frame is sized from the opened camera's preview size, so the buffer matches the
        // dimensions the scanner decodes with.
        shadowOf(BackCamera.opened).invokePreviewCallback(frameShowing(code, BackCamera.opened.getParameters().getPreviewSize()));
        FriendInfoActivity profile = Taps.next(scanner, FriendInfoActivity.class);
        assertEquals("10002", profile.getIntent().getStringExtra("friendId"));
        assertTrue(scanner.isFinishing());
    }
}
