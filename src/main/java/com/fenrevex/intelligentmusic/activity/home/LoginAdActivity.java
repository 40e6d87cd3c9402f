/*
 * Shows a splash advertisement image with a skip button that counts down, then moves on to the
 * main screen or the policy screen. initView reads the image, title and target address from shared
 * preferences. With no image it leaves at once; otherwise it loads the image with Glide and starts
 * a countdown driven by MyHandler messages with what 1. Each message runs handerOneMethod, which
 * lowers count, updates the button text and either schedules the next tick or calls startMain.
 * Tapping the image opens the stored address in WebViewJsActivity, and tapping skip cancels the
 * pending tick and calls startMain.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.lang.ref.WeakReference;

public class LoginAdActivity extends BaseActivity {

    private static final int REQUESTCODE = 1110;
    ImageView iv_image;
    TextView btn_skin;
    /**
     * Seconds shown on the skip button. The first tick is sent with no delay, so the label goes 3,
     * 2, 1, 0 and the screen switches about two seconds after the image appears.
     */
    int count = 3;
    MyHandler myHandler;
    private String loadingUrl;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_login_ad);
        String name = SharedPrefsHelper.getValue("LOADING_NAME", "");
        String url = SharedPrefsHelper.getValue("LOADING_IMG", "");
        loadingUrl = SharedPrefsHelper.getValue("LOADING_URL", "");
        if (loadingUrl != null && !TextUtils.isEmpty(loadingUrl) && loadingUrl.substring(0, 4).equals("www."))
            loadingUrl = "http://" + loadingUrl;
        myHandler = new MyHandler(this);
        iv_image = findViewById(R.id.iv_image);
        btn_skin = findViewById(R.id.btn_skin);
        if (iv_image != null) {
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing when no target address is stored.
                    if (!TextUtils.isEmpty(loadingUrl)) {
                        Intent intent = new Intent(LoginAdActivity.this, WebViewJsActivity.class);
                        intent.putExtra("KEY_TITLE", name);
                        intent.putExtra("KEY_URL", loadingUrl);
                        startActivity(intent);
                    }
                }
            });
        }
        btn_skin.setText(count + " " + getResources().getString(R.string.skip));
        btn_skin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick keeps the countdown from calling startMain a second
                // time after skip has already left.
                myHandler.removeMessages(1);
                startMain();
            }
        });
        // With no stored image there is nothing to show, so the countdown never starts.
        if (TextUtils.isEmpty(url)) {
            startMain();
        } else {
            Glide.with(LoginAdActivity.this)
                    .load(OssUtils.getRealUrl(url, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.welcome1)
                    .into(iv_image);
            // The first tick fires at once, so handerOneMethod drops count from 3 to 2 straight
            // away.
            myHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Chooses the next screen by the FIRST_INSTALL flag, which PolicyActivity sets to 1 when the
     * user accepts; until then the policy screen is shown. finish() removes this screen so back
     * does not return to the ad.
     */
    private void startMain() {
        if (SharedPrefsHelper.getValue("FIRST_INSTALL", 0) == 1) {
            Intent intent = new Intent(LoginAdActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoginAdActivity.this, PolicyActivity.class);
            startActivity(intent);
        }
        finish();
    }

    public void handerOneMethod() {
        // count starts at 3. The ticks that give 2 and 1 each reschedule one second later, and the
        // tick that reaches 0 calls startMain instead of rescheduling. The else branch covers a
        // tick that arrives when count is already 0.
        if (count > 0) {
            count--;
            btn_skin.setText(count + " " + getResources().getString(R.string.skip));
            if (count == 0) {
                startMain();
            } else {
                myHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            startMain();
        }
    }

    static class MyHandler extends Handler {
        /**
         * Holds the activity weakly so queued delayed messages do not keep it alive; a message
         * arriving after it is collected is ignored.
         */
        WeakReference<LoginAdActivity> mWeakReference;

        public MyHandler(LoginAdActivity activity) {
            mWeakReference = new WeakReference<LoginAdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginAdActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.handerOneMethod();
                        break;
                }
            }
        }
    }

}
