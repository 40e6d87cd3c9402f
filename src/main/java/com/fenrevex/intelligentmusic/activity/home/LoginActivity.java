/*
 * Two request flows share one screen: getCode asks for an SMS and runs a one-second countdown on
 * the get-code label, and login chooses the password call or the code call according to
 * byPassword. A successful reply is written to the preferences by saveLogin, then loginYunXin
 * signs in to NIM. On failure, onYunXinFailed may refresh the token and retry once, and every
 * branch of that chain ends in finishLogin. isRegister carries the reply's new-account flag from
 * saveLogin to finishLogin.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.ForgetPswActivity;
import com.fenrevex.intelligentmusic.activity.settings.SelectAreaNumActivity;
import com.fenrevex.intelligentmusic.activity.settings.SetPswActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.LoginModel;
import com.fenrevex.intelligentmusic.bean.net.LoginResponse;
import com.fenrevex.intelligentmusic.bean.net.YunXinResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import rx.Observer;

/**
 * Sign-in with a phone number and an SMS code (which also signs a new number up) or with a phone
 * number and a password. On success it saves the session, signs in to NIM, broadcasts
 * ACTION_LOGIN_STATE_CHANGE and returns RESULT_OK; a new account goes on to SetPswActivity.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code for SelectAreaNumActivity, matched in onActivityResult.
     */
    private static final int CODE_SELECT_AREA = 1;
    /**
     * sendSms type of a sign-in code.
     */
    private static final String SMS_TYPE_LOGIN = "1";

    private TopView topView;
    private TextView tv_country_code_str, tv_get_code, tv_forget_psw;
    private EditText ed_phone, ed_code, ed_psw;
    private String countryCode;
    /**
     * True while the password fields are shown; login() uses it to choose which API to call.
     */
    private boolean byPassword;
    /**
     * Set from the sign-in reply in saveLogin and read later in finishLogin, which runs from an
     * asynchronous callback.
     */
    private boolean isRegister;
    /**
     * Seconds left before another code may be asked for; 0 allows it.
     */
    private int time;
    /**
     * Posted on tv_get_code's handler once a second; each run counts time down by one.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            time--;
            // At 0 the label goes back to its text and no further tick is posted, which ends the
            // loop.
            if (time <= 0) {
                resetGetCode();
            } else {
                tv_get_code.setText(time + " s");
                tv_get_code.postDelayed(this, 1000);
            }
        }
    };

    /**
     * True when signed in; otherwise opens the sign-in screen and returns false.
     */
    public static boolean isLogin(Context context) {
        // This is the flag that saveLogin sets on a successful sign-in.
        if (SharedPrefsHelper.getValue("isLogin", false)) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Outside an Activity, starting an activity requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_login);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.login));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                finish();
            }

            @Override
            public void onClickRight() {
                setMode(!byPassword);
            }
        });
        tv_country_code_str = findViewById(R.id.tv_country_code_str);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        ed_psw = findViewById(R.id.ed_psw);
        tv_forget_psw = findViewById(R.id.tv_forget_psw);

        // The default is "852", and a stored empty value or "0" also falls back to it.
        countryCode = SharedPrefsHelper.getValue("COUNTRYCODE", "852");
        if (TextUtils.isEmpty(countryCode) || countryCode.equals("0"))
            countryCode = "852";
        tv_country_code_str.setText(countryCode);
        // Prefilled with the number that saveLogin stored at the last sign-in.
        ed_phone.setText(SharedPrefsHelper.getValue("MOBILE", ""));
        // The screen starts in SMS-code mode; the right title text switches between the modes.
        setMode(false);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_country_code_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, SelectAreaNumActivity.class), CODE_SELECT_AREA);
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                // While the countdown runs, another request is refused and the toast shows the
                // seconds left.
                if (time > 0) {
                    toast(String.format(getResources().getString(R.string.get_code_after_time), "" + time));
                    return;
                }
                // Set before the request goes out, so a second tap while the SMS call is pending
                // is refused by the check above; failure paths clear it again through
                // resetGetCode.
                time = 120;
                getCode(phone);
            }
        });
        tv_forget_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPswActivity.class));
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Shows the code fields or the password fields; the right title text offers the other way.
     */
    private void setMode(boolean password) {
        byPassword = password;
        ed_code.setVisibility(password ? View.GONE : View.VISIBLE);
        tv_get_code.setVisibility(password ? View.GONE : View.VISIBLE);
        ed_psw.setVisibility(password ? View.VISIBLE : View.GONE);
        tv_forget_psw.setVisibility(password ? View.VISIBLE : View.GONE);
        topView.setRightText(getResources().getString(password ? R.string.login_by_code : R.string.login_by_psw));
    }

    private void resetGetCode() {
        // Removes a pending tick so that the label cannot switch back to a countdown after the
        // reset.
        tv_get_code.removeCallbacks(mTick);
        tv_get_code.setText(getResources().getString(R.string.get_code));
        time = 0;
    }

    private void getCode(String phone) {
        showDialog();
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // onError carries no response model, so null is passed; resetting lets the user
                // ask for a code again at once.
                CodeUtil.getErrorCode(LoginActivity.this, null);
                resetGetCode();
            }

            @Override
            public void onNext(BaseModel data) {
                dismissDialog();
                // A missing body or any code other than 200 counts as a failure, the same as a
                // network error.
                if (null == data || data.code != 200) {
                    CodeUtil.getErrorCode(LoginActivity.this, data);
                    resetGetCode();
                    return;
                }
                // Runs the first tick at once: time goes from 120 to 119 and shows "119 s", then
                // it is reposted every second until it reaches 0.
                mTick.run();
            }
        }, countryCode, phone, SMS_TYPE_LOGIN);
    }

    private void login() {
        final String phone = ed_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(getResources().getString(R.string.phone_not_empty));
            return;
        }
        // One observer serves both ways of signing in, so success and failure are handled the same
        // way for each.
        Observer<LoginResponse> observer = new Observer<LoginResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(LoginActivity.this, null);
            }

            @Override
            public void onNext(LoginResponse response) {
                dismissDialog();
                // A 200 reply without data is also treated as a failure, because saveLogin reads
                // every field of it.
                if (null == response || response.code != 200 || response.data == null) {
                    CodeUtil.getErrorCode(LoginActivity.this, response);
                    return;
                }
                // phone is the trimmed input captured when login() ran, not whatever the field
                // holds when the reply arrives.
                saveLogin(response.data, phone);
                // true allows one token refresh if NIM rejects the saved credentials.
                loginYunXin(true);
            }
        };
        if (byPassword) {
            String psw = ed_psw.getText().toString().trim();
            if (TextUtils.isEmpty(psw)) {
                toast(getResources().getString(R.string.psw_not_empty));
                return;
            }
            showDialog();
            // Only the lowercase MD5 hex of the password is sent, as on every password screen.
            APIService.loginByPhoneAndPsw(observer, countryCode, phone, MD5Util.getMD5String(psw).toLowerCase());
        } else {
            String code = ed_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                toast(getResources().getString(R.string.code_not_empty));
                return;
            }
            showDialog();
            // The code is sent as typed, trimmed; nothing is checked locally except that it is not
            // empty.
            APIService.loginByPhoneAndCode(observer, countryCode, phone, code);
        }
    }

    /**
     * Saves the session that the other screens read; YUNXINID and YUNXINTOKEN before loginYunXin,
     * which reads them from the preferences.
     */
    private void saveLogin(LoginModel data, String phone) {
        SharedPrefsHelper.putValue("token", data.token);
        SharedPrefsHelper.putValue("customer_id", data.customer_id);
        SharedPrefsHelper.putValue("NICK_NAME", data.nick_name);
        SharedPrefsHelper.putValue("LEVEL", Integer.valueOf(data.level));
        SharedPrefsHelper.putValue("LOGINID", data.login_id);
        SharedPrefsHelper.putValue("ICON", data.icon);
        SharedPrefsHelper.putValue("YUNXINID", data.yunxinId);
        SharedPrefsHelper.putValue("YUNXINTOKEN", data.yunxinToken);
        SharedPrefsHelper.putValue("COUNTRYCODE", countryCode);
        SharedPrefsHelper.putValue("MOBILE", phone);
        // From here on isLogin(Context) reports the user as signed in, even if the NIM sign-in
        // fails afterwards.
        SharedPrefsHelper.putValue("isLogin", Boolean.valueOf(true));
        // Kept in a field because finishLogin reads it after the asynchronous NIM callbacks;
        // KEY_FIRST_LOGIN is written only for a new account.
        isRegister = data.isRegister;
        if (isRegister) {
            SharedPrefsHelper.putValue("KEY_FIRST_LOGIN", Boolean.valueOf(true));
        }
    }

    /**
     * 登录云信，失败时可重新获取一次token后再登录
     */
    private void loginYunXin(final boolean getToken) {
        // Both values are read back from the preferences, so whatever was written last, by
        // saveLogin or by the refresh in onYunXinFailed, is what gets used.
        LoginInfo loginInfo = new LoginInfo(SharedPrefsHelper.getValue("YUNXINID", ""),
                SharedPrefsHelper.getValue("YUNXINTOKEN", ""), "YOUR_NIM_APP_KEY");
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                SharedPrefsHelper.putValue("ISYUNXINLOGIN", Boolean.valueOf(true));
                finishLogin();
            }

            @Override
            public void onFailed(int code) {
                // A failure code and an exception take the same path, with the same permission to
                // retry.
                onYunXinFailed(getToken);
            }

            @Override
            public void onException(Throwable exception) {
                onYunXinFailed(getToken);
            }
        });
    }

    private void onYunXinFailed(boolean getToken) {
        SharedPrefsHelper.putValue("ISYUNXINLOGIN", Boolean.valueOf(false));
        // The retry passes false, so a second failure ends the sign-in instead of refreshing again
        // in a loop.
        if (!getToken) {
            finishLogin();
            return;
        }
        // The refresh is requested for the stored NIM account id; an error or a non-200 reply
        // still finishes the sign-in, because the app session is already saved.
        APIService.refreshYunxinToken(new Observer<YunXinResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finishLogin();
            }

            @Override
            public void onNext(YunXinResponse data) {
                if (null == data || data.code != 200) {
                    finishLogin();
                    return;
                }
                // The new token must be stored before the retry, because loginYunXin reads it from
                // the preferences.
                SharedPrefsHelper.putValue("YUNXINTOKEN", data.yunxinToken);
                loginYunXin(false);
            }
        }, SharedPrefsHelper.getValue("YUNXINID", ""));
    }

    /**
     * The app is signed in whether or not NIM took the login.
     */
    private void finishLogin() {
        // Sent on every path that ends a successful sign-in, whatever the NIM result was.
        sendBroadcast(new Intent("ACTION_LOGIN_STATE_CHANGE"));
        setResult(RESULT_OK);
        // A new account opens SetPswActivity before this screen closes.
        if (isRegister) {
            startActivity(new Intent(this, SetPswActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result that carries data changes the code; the "num" extra is shown and
        // sent with later requests.
        if (requestCode == CODE_SELECT_AREA && resultCode == RESULT_OK && data != null) {
            countryCode = data.getStringExtra("num");
            tv_country_code_str.setText(countryCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a countdown still posted on the label so that it does not keep running after the
        // screen is destroyed.
        tv_get_code.removeCallbacks(mTick);
        super.onDestroy();
    }
}
