/*
 * Checks the my-QR screen: it shows the saved nickname, and its image decodes with ZXing to
 * "qrCodeType:" followed by the id that signIn returned. The title bar's right button must start
 * the scanner. The code bitmap is copied into a larger white frame before decoding, so the reader
 * sees white margin around the symbol even if the bitmap has none.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.AppRun;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.activity.settings.UserSteps;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyQrActivityTest {

    @Test
    public void showsMyCodeThatAScannerReadsAndOpensTheScanner() throws Exception {
        String me = AppRun.signIn("6100001301");
        MyQrActivity qr = AppRun.start(MyQrActivity.class, new Intent());
        assertEquals(SharedPrefsHelper.getValue("NICK_NAME", ""), ((TextView) qr.findViewById(R.id.tv_name)).getText().toString());

        // read the code as a camera would, off a white screen around it
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // A pad of 20 on each side turns, for example, a 300 by 300 code into a 340 by 340 frame.
        int w = code.getWidth(), h = code.getHeight(), pad = 20;
        int[] screen = new int[(w + 2 * pad) * (h + 2 * pad)];
        // 0xFFFFFFFF is opaque white in ARGB.
        Arrays.fill(screen, 0xFFFFFFFF);
        int[] px = new int[w * h];
        code.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            // Copies source row y into frame row y + pad, starting pad pixels in; the frame's row
            // length is w + 2 * pad.
            System.arraycopy(px, y * w, screen, (y + pad) * (w + 2 * pad) + pad, w);
        }
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, screen)))).getText();
        assertEquals("qrCodeType:" + me, read);

        UserSteps.asked(qr, CaptureActivity.class, () -> AppRun.tap(qr.findViewById(R.id.rl_right)));
    }
}
