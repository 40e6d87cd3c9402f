/*
 * Shows the signed-in user's profile card from values stored in SharedPrefsHelper: avatar,
 * nickname, fan and works counts, and a sex icon. It also shows a QR code whose text is
 * "qrCodeType:" followed by the stored customer_id. The title bar's right action opens
 * CaptureActivity to scan. If camera permission is missing, it first requests it with code 100,
 * and onRequestPermissionsResult opens the scanner once the permission is granted. The static
 * Create2DCode turns a string into the coloured QR bitmap.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.Hashtable;

public class MyQrActivity extends BaseActivity {
    TopView topView;
    ImageView iv_user_icon, iv_sex, iv_code;
    TextView tv_fans_count, tv_name, tv_scan;
    // 定义颜色值
    private final static int BLACK = 0xFF6E7CEC;//二维码颜色
    /**
     * -1 has every bit set, so in ARGB it is opaque white.
     */
    private final static int WHITE = -1; //二维码图片背景颜色
    // 二维码宽度
    private final static int CODE_WIDTH = 140;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 100 is the request code used in onClickRight. A denied request does nothing.
            case 100:
                boolean b = PermissionHelper.verifyPermission(grantResults);
                if (b) {
                    startActivity(new Intent(MyQrActivity.this, CaptureActivity.class));
                }
                break;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_my_qr);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.my_qr));
        topView.setRightText(getResources().getString(R.string.scan));
        topView.setLeftImg(1);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                //判断相机权限是否授权
                boolean a = PermissionHelper.checkPermission(MyQrActivity.this, Manifest.permission.CAMERA);
                if (!a) {
                    PermissionHelper.requestPermission(MyQrActivity.this, 100, Manifest.permission.CAMERA);
                } else {
                    startActivity(new Intent(MyQrActivity.this, CaptureActivity.class));
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        // Profile values are read once, when the view is built.
        setdata();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    private void setdata() {
        String icon = SharedPrefsHelper.getValue("ICON", "");
        // An empty stored icon falls back to the bundled default image. Otherwise the stored value
        // is resolved through OssUtils.getRealUrl before Glide loads it.
        if (TextUtils.isEmpty(icon)) {
            iv_user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            Glide.with(this).load(OssUtils.getRealUrl(icon, 1)).into(iv_user_icon);
        }
        tv_name.setText(SharedPrefsHelper.getValue("NICK_NAME", ""));
        // Follower and works counts default to 0 when unset. Each is turned into a string and
        // formatted by SimpleService.setTextViewCount.
        tv_fans_count.setText(getResources().getString(R.string.fans) + ":" + SimpleService.setTextViewCount("" + String.valueOf(SharedPrefsHelper.getValue("FOLLOWER_NUM", Integer.valueOf(0))))
                + "  " + getResources().getString(R.string.zuo_pin) + " :" + SimpleService.setTextViewCount("" + String.valueOf(SharedPrefsHelper.getValue("OPUS_NUM", Integer.valueOf(0)))));
        // 1 shows the male icon and 2 the female icon. Any other value, including the default 3,
        // hides the icon.
        int sex = SharedPrefsHelper.getValue("SEX", Integer.valueOf(3)).intValue();
        if (sex == 1) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.sex_man);
        } else if (sex == 2) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.sex_woman);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        String userId = SharedPrefsHelper.getValue("customer_id", "");
        // For example, a customer_id of "42" gives the payload "qrCodeType:42".
        String qrCode = "qrCodeType:" + userId;
        // If encoding throws, the exception is dropped and iv_code is left without a bitmap.
        try {
            iv_code.setImageBitmap(Create2DCode(qrCode));
        } catch (Exception e) {
        }
    }

    /* 生成二维码 */
    public static Bitmap Create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        //设置字符编码
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置二维码边的空度，非负数
        hints.put(EncodeHintType.MARGIN, 0);
        //设置二维码的容错性
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The code is encoded straight at the target size, with UTF-8, no quiet-zone margin and
        // the highest error-correction level H. The width and height below are read back from the
        // matrix.
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, CODE_WIDTH + 5, CODE_WIDTH + 5, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Pixels are stored row by row, so (x, y) goes to index y * width + x. For example, with
        // width 145, x 3 and y 2 map to 293.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = WHITE;
                }
            }
        }
        // ARGB_8888 keeps the opaque colours exactly. Using width as the stride matches the
        // row-major array.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
