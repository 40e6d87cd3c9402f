/*
 * Lets a user bind a phone number by requesting an SMS code, then submitting phone, code and
 * password to the server, and on success stores the returned session in shared preferences and
 * logs into NIM. The code button runs a 120-second cooldown through the field time and MyHandler:
 * message 1 counts down once per second and message 2 restores the button. After binding,
 * loginYunXin tries NIM with the stored account and token. On failure it calls refreshToken once,
 * which retries loginYunXin(false). Every outcome ends by opening EditPersonInfoActivity and
 * finishing with RESULT_OK.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.LoginResponse;
import com.fenrevex.intelligentmusic.bean.net.YunXinResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.lang.ref.WeakReference;

import rx.Observer;

public class BindPhoneActivity extends BaseActivity {

    TopView topView;
    EditText ed_psw, ed_code, ed_phone;
    String countryCode, type, uid;
    TextView tv_get_code;
    ImageView iv_select_country_code;
    TextView tv_country_code_str;
    /**
     * Seconds left before another SMS code may be requested; 0 means a request is allowed, 120 is
     * set when one is sent, and MyHandler's messages count it down or reset it.
     */
    int time = 0;
    MyHandler handler;

    @Override
    protected void initData() {
        super.initData();
        // type and uid stay null when no extras are passed; bindMPNet forwards both to the server
        // unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            uid = extras.getString("uid");
        }
    }

    @Override
    protected void initView() {
        // 这里处理了图片覆盖状态栏的问题
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_bind_phone);

        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.bind_phone));

        ed_psw = findViewById(R.id.ed_psw);
        ed_code = findViewById(R.id.ed_code);
        ed_phone = findViewById(R.id.ed_phone);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_country_code_str = findViewById(R.id.tv_country_code_str);
        iv_select_country_code = findViewById(R.id.iv_select_country_code);

        // Falls back to "852" both when nothing is stored and when the stored value is empty or
        // "0".
        countryCode = SharedPrefsHelper.getValue("COUNTRYCODE", "852");
        if (TextUtils.isEmpty(countryCode) || countryCode.equals("0"))
            countryCode = "852";
        tv_country_code_str.setText(countryCode);
        handler = new MyHandler(this);

        // Opens the area picker with request code 1; onActivityResult reads the chosen code from
        // the "num" extra.
        tv_country_code_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BindPhoneActivity.this, SelectAreaNumActivity.class), 1);
            }
        });
        //国家区号选择
        iv_select_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker and request code as tapping the code text, so both views lead to the
                // same result handling.
                startActivityForResult(new Intent(BindPhoneActivity.this, SelectAreaNumActivity.class), 1);
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new code is requested only when the cooldown is over; an empty phone field
                // silently does nothing and leaves time at 0.
                if (time == 0) {
                    String phone = ed_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone))
                        return;
                    // Set before the request starts so taps during the network call already get
                    // the wait message; if the send fails, message 2 puts time back to 0.
                    time = 120;
                    //获取验证码
                    getCode(countryCode, phone);
                } else {
                    // Shows how many seconds remain, e.g. "119" one tick after a successful send.
                    toast(String.format(getResources().getString(R.string.get_code_after_time), "" + time));
                }
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                String psw = ed_psw.getText().toString().trim();

                // Checks run in a fixed order (phone, code, password, password format) and stop at
                // the first failure, so only one toast is shown.
                if (TextUtils.isEmpty(phone)) {
                    toast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast(getResources().getString(R.string.code_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                if (!checkPsw(psw)) {
                    toast(getResources().getString(R.string.psw_must_6_12));
                    return;
                }

                // Only the lowercase MD5 hex of the password is sent, never the typed text.
                psw = MD5Util.getMD5String(psw).toLowerCase();

                bindMPNet(phone, psw, code);
            }
        });
    }

    /**
     * 手机绑定
     */
    private void bindMPNet(String phone, String psw, String code) {
        showDialog();
        // Sends the selected countryCode field, not a value read from the view, together with uid
        // and type from the launching intent.
        APIService.bindMP(new Observer<LoginResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(BindPhoneActivity.this, null);
            }

            @Override
            public void onNext(LoginResponse response) {
                dismissDialog();
                // A null body or any code other than 200 is passed to CodeUtil for the error
                // message, and nothing is stored.
                if (null == response || response.code != 200) {
                    CodeUtil.getErrorCode(BindPhoneActivity.this, response);
                    return;
                }

                // These values must be saved before loginYunXin runs, because it reads YUNXINID
                // and YUNXINTOKEN back from preferences instead of taking them as arguments.
                SharedPrefsHelper.putValue("token", response.data.token);
                SharedPrefsHelper.putValue("customer_id", response.data.customer_id);
                SharedPrefsHelper.putValue("NICK_NAME", response.data.nick_name);
                SharedPrefsHelper.putValue("LEVEL", Integer.valueOf(response.data.level));
                SharedPrefsHelper.putValue("LOGINID", response.data.login_id);
                SharedPrefsHelper.putValue("isLogin", Boolean.valueOf(true));
                SharedPrefsHelper.putValue("YUNXINID", response.data.yunxinId);
                SharedPrefsHelper.putValue("YUNXINTOKEN", response.data.yunxinToken);
                SharedPrefsHelper.putValue("ICON", response.data.icon);

                // true allows one token refresh and retry if this NIM login fails.
                loginYunXin(true);
                SharedPrefsHelper.putValue("KEY_FIRST_LOGIN", Boolean.valueOf(true));
            }
        }, countryCode, phone, code, psw, uid, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of the picker keeps the current
        // country code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                countryCode = data.getStringExtra("num");
                tv_country_code_str.setText(countryCode);
            } else if (requestCode == 101) {
                finish();
            }
        }
    }

    /**
     * 获取短信验证码
     */
    public void getCode(String countryCode, String phone) {
        showDialog();
        // The trailing "6" is passed to sendSms unchanged together with the country code and phone
        // number.
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(BindPhoneActivity.this, null);
                // Message 2 resets time to 0 and restores the button text, so after a failed send
                // the user can ask again at once.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(BaseModel data) {
                dismissDialog();
                if (null == data || data.code != 200) {
                    CodeUtil.getErrorCode(BindPhoneActivity.this, data);
                    handler.sendEmptyMessage(2);
                    return;
                }
                // Starts the countdown; the first tick runs at once, so the button shows "119 s"
                // right after a successful send.
                handler.sendEmptyMessage(1);
            }
        }, countryCode, phone, "6");
    }

    /**
     * Static so that queued and delayed messages do not hold the activity through an implicit
     * outer reference; the weak reference lets the activity be collected while ticks are pending.
     */
    static class MyHandler extends Handler {
        WeakReference<BindPhoneActivity> mWeakReference;

        public MyHandler(BindPhoneActivity activity) {
            mWeakReference = new WeakReference<BindPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneActivity activity = mWeakReference.get();
            // Once the activity has been collected, messages are dropped and the countdown stops.
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.handerOneMethod();
                        break;
                    case 2:
                        activity.handerTwoMethod();
                        break;
                }
            }
        }
    }

    /**
     * Each tick lowers time by one and schedules the next after 1000 ms. For example, 120 becomes
     * 119 and shows "119 s"; when time reaches 0, message 2 restores the label instead of
     * scheduling another tick.
     */
    private void handerOneMethod() {
        time--;
        if (time == 0) {
            handler.sendEmptyMessage(2);
        } else {
            tv_get_code.setText(time + " s");
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void handerTwoMethod() {
        tv_get_code.setText(getResources().getString(R.string.get_code));
        time = 0;
    }

    /**
     * 密码长度6~12位，由字母和数字组成，且须同时包含字母和数字
     */
    private boolean checkPsw(String psw) {
        // The lookaheads reject all-digit and all-letter strings, and the class allows only ASCII
        // letters and digits, 6 to 12 long. For example, "abc123" passes, while "123456", "abcdef"
        // and "ab1" fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        return psw.matches(regex);
    }

    /**
     * 登录云信，失败时可重新获取一次token后再登录
     */
    private void loginYunXin(final boolean getToken) {
        // Reads credentials from preferences, so bindMPNet or refreshToken must store them before
        // this runs.
        String account = SharedPrefsHelper.getValue("YUNXINID", "");
        String token = SharedPrefsHelper.getValue("YUNXINTOKEN", "");

        LoginInfo loginInfo = new LoginInfo(account, token, "YOUR_NIM_APP_KEY");
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // On success the result carries "num" set to "1"; each failure path uses "0".
                SharedPrefsHelper.putValue("ISYUNXINLOGIN", Boolean.valueOf(true));
                startActivity(new Intent(BindPhoneActivity.this, EditPersonInfoActivity.class));
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                intent1.putExtra("num", "1");
                finish();
            }

            @Override
            public void onFailed(int code) {
                SharedPrefsHelper.putValue("ISYUNXINLOGIN", Boolean.valueOf(false));
                // getToken is true only on the first attempt; the retry from refreshToken passes
                // false, so at most one refresh happens before giving up.
                if (getToken) {
                    refreshToken();
                } else {
                    startActivity(new Intent(BindPhoneActivity.this, EditPersonInfoActivity.class));
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    intent1.putExtra("num", "0");
                    finish();
                }
            }

            @Override
            public void onException(Throwable exception) {
                SharedPrefsHelper.putValue("ISYUNXINLOGIN", Boolean.valueOf(false));
                if (getToken) {
                    refreshToken();
                } else {
                    startActivity(new Intent(BindPhoneActivity.this, EditPersonInfoActivity.class));
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    intent1.putExtra("num", "0");
                    finish();
                }
            }
        };
        // The login runs asynchronously, and the outcome reaches only the callback registered on
        // the returned future.
        AbortableFuture<LoginInfo> request = NIMClient.getService(AuthService.class).login(loginInfo);
        request.setCallback(callback);
    }

    /**
     * 重新获取一次云信的token
     */
    public void refreshToken() {
        // Asks the server for a new NIM token for the stored YUNXINID; any error or non-200 reply
        // skips the retry and leaves through the "0" path.
        APIService.refreshYunxinToken(new Observer<YunXinResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                startActivity(new Intent(BindPhoneActivity.this, EditPersonInfoActivity.class));
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                intent1.putExtra("num", "0");
                finish();
            }

            @Override
            public void onNext(YunXinResponse data) {
                if (null == data || data.code != 200) {
                    startActivity(new Intent(BindPhoneActivity.this, EditPersonInfoActivity.class));
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    intent1.putExtra("num", "0");
                    finish();
                    return;
                }
                // The new token is stored first because loginYunXin reads it from preferences.
                // false prevents a further refresh loop.
                SharedPrefsHelper.putValue("YUNXINTOKEN", data.yunxinToken);
                loginYunXin(false);
            }
        }, SharedPrefsHelper.getValue("YUNXINID", ""));
    }
}
