/*
 * Confirms a code sent to a phone number or email address, then applies the change chosen by the
 * type extra: a new login phone, a new security phone or a bound email. initData reads type, phone
 * and countryCode from the intent before initView uses them for the title, the tip and the choice
 * of request. The get-code button sends an SMS or email request and runs a 120-second countdown
 * through handler, with time as the shared state that blocks repeat requests. The confirm button
 * sends the typed code with the VERIFICATIONTOKEN stored in shared preferences; on success the
 * token is cleared and the new value saved.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 验证手机号验证码
 */
public class VerificationPhoneCodeActivity extends BaseActivity {

    TopView topView;
    TextView tv_tip;
    EditText ed_code;
    TextView tv_get_code;
    TextView tv_confirm;

    private SimpleDialog mTipsDialog;

    /**
     * Intent extras; for the two email types, phone holds the address shown in the tip and later
     * saved as EMAIL.
     */
    String type;
    String phone;
    String countryCode;
    /**
     * Seconds left before another code may be requested, where 0 means a request is allowed; it is
     * set to 120 on tap, lowered by handler message 1 and reset by message 2.
     */
    int time = 0;

    @Override
    protected void initData() {
        super.initData();
        // Extras stay null when the intent carries none; then no type matches, the title and tip
        // stay unset and neither button sends a request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            phone = bundle.getString("phone");
            countryCode = bundle.getString("countryCode");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_verification_phone_code);
        topView = (TopView) findViewById(R.id.topView);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ed_code = (EditText) findViewById(R.id.ed_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        topView.setLeftImg(1);
        // The email types reuse the phone field as the address shown under the tip.
        if ("update_login_phone".equals(type)) {
            topView.setTitle(getResources().getString(R.string.reset_login_phone));
            tv_tip.setText(getResources().getString(R.string.code_send_your_phone) + "\n" + phone);
        } else if ("update_safe_phone".equals(type)) {
            topView.setTitle(getResources().getString(R.string.reset_safe_phone));
            tv_tip.setText(getResources().getString(R.string.code_send_your_phone) + "\n" + phone);
        } else if ("update_safe_email".equals(type)) {
            topView.setTitle(getResources().getString(R.string.bind_email));
            tv_tip.setText(getResources().getString(R.string.code_send_your_email) + "\n" + phone);
        } else if ("bind_safe_email".equals(type)) {
            topView.setTitle(getResources().getString(R.string.bind_email));
            tv_tip.setText(getResources().getString(R.string.code_send_your_email) + "\n" + phone);
        }
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time is raised to 120 before the request returns, so a second tap while the
                // request is pending only shows the wait toast (reporting 120) and does not send
                // again.
                if (time == 0) {
                    time = 120;
                    // Both email types send purpose code "4"; the login phone uses "5" and the
                    // security phone "4".
                    if ("bind_safe_email".equals(type)) {
                        sendEmailCode("4");
                    } else if ("update_safe_email".equals(type)) {
                        sendEmailCode("4");
                    } else if ("update_login_phone".equals(type)) {
                        getCode(phone, "5");
                    } else if ("update_safe_phone".equals(type)) {
                        getCode(phone, "4");
                    }
                } else {
                    // Shows the seconds still to wait, e.g. 57 after 63 ticks of the countdown.
                    toast(String.format(getResources().getString(R.string.get_code_after_time), time + ""));
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a code made only of spaces counts as empty.
                String code = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toast(getResources().getString(R.string.code_not_empty));
                    return;
                }
                if ("update_login_phone".equals(type)) {
                    // The token comes from an earlier verification step, such as
                    // VerificationPswActivity storing it after the password check; an empty
                    // default is sent if none was stored.
                    updateLoginPhone(code, SharedPrefsHelper.getValue("VERIFICATIONTOKEN", ""));
                } else if ("update_safe_phone".equals(type)) {
                    updateSafePhone(code, SharedPrefsHelper.getValue("VERIFICATIONTOKEN", ""));
                } else if ("update_safe_email".equals(type)) {
                    BindEmail(code, SharedPrefsHelper.getValue("VERIFICATIONTOKEN", ""));
                } else if ("bind_safe_email".equals(type)) {
                    BindEmail(code, SharedPrefsHelper.getValue("VERIFICATIONTOKEN", ""));
                }
            }
        });
    }

    /**
     * Submits countryCode, phone, the entered code and the token; a loading dialog covers the
     * request until one of the callbacks dismisses it.
     */
    public void updateLoginPhone(String code, String token) {
        showDialog();
        APIService.modifyLoginPhone(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No response model exists on a network or parsing failure, so null is passed for
                // error reporting; the countdown is left as it was.
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                // Only code 200 counts as success; any other code, or a null model, goes to the
                // error branch.
                if (baseModel != null && baseModel.code == 200) {
                    // Cleared so that later screens read an empty token.
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN", "");
                    //更新区号，手机
                    SharedPrefsHelper.putValue("COUNTRYCODE", countryCode);
                    SharedPrefsHelper.putValue("MOBILE", phone);
                    // The dialog ignores back and outside touches, so the button that returns to
                    // SafeSettingActivity is the only way out.
                    mTipsDialog = new SimpleDialog(VerificationPhoneCodeActivity.this)
                            .setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.update_login_phone_success)
                            .setRightText(R.string.sure)
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    Intent intent = new Intent(VerificationPhoneCodeActivity.this, SafeSettingActivity.class);
                                    // CLEAR_TOP brings an existing SafeSettingActivity to the
                                    // front by removing the activities above it in the task, and
                                    // finish also closes this screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .showDialog();
                } else {
                    // The model itself is handed to CodeUtil so the message can follow the
                    // server's code.
                    CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, baseModel);
                }
            }
        }, countryCode, phone, code, token);
    }

    /**
     * Same flow as updateLoginPhone, except that success writes SECURITY_COUNTRY_CODE and
     * SECURITY_MOBILE instead of COUNTRYCODE and MOBILE.
     */
    public void updateSafePhone(String code, String token) {
        showDialog();
        APIService.modifySafePhone(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN", "");
                    SharedPrefsHelper.putValue("SECURITY_COUNTRY_CODE", countryCode);
                    SharedPrefsHelper.putValue("SECURITY_MOBILE", phone);
                    mTipsDialog = new SimpleDialog(VerificationPhoneCodeActivity.this)
                            .setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.update_safe_phone_success)
                            .setRightText(R.string.sure)
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    Intent intent = new Intent(VerificationPhoneCodeActivity.this, SafeSettingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).showDialog();
                } else {
                    CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, baseModel);
                }
            }
        }, countryCode, phone, code, token);
    }

    /**
     * 获取验证码
     */
    public void getCode(String phone, String type) {
        // Requests an SMS to phone with countryCode, where type is the purpose code; success
        // starts the countdown with message 1, and every failure sends message 2 so the button
        // works again at once.
        showDialog();
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, null);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    handler.sendEmptyMessage(1);
                } else {
                    CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, baseModel);
                    handler.sendEmptyMessage(2);
                }
            }
        }, countryCode, phone, type);
    }

    /**
     * Email counterpart of getCode: sends to the address held in phone, with the same countdown
     * and reset handling.
     */
    private void sendEmailCode(String type) {
        showDialog();
        APIService.sendEmail(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, null);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    handler.sendEmptyMessage(1);
                } else {
                    CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, baseModel);
                    handler.sendEmptyMessage(2);
                }
            }
        }, phone, type);
    }

    /**
     * Binds the address held in phone using the entered code and token; on success it is saved
     * under EMAIL and the same one-button dialog returns to SafeSettingActivity.
     */
    public void BindEmail(String code, String token) {
        showDialog();
        APIService.bindEmail(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN", "");
                    //更新邮箱
                    SharedPrefsHelper.putValue("EMAIL", phone);
                    mTipsDialog = new SimpleDialog(VerificationPhoneCodeActivity.this)
                            .setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.bind_email_success)
                            .setRightText(R.string.sure)
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    Intent intent = new Intent(VerificationPhoneCodeActivity.this, SafeSettingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).showDialog();
                } else {
                    CodeUtil.getErrorCode(VerificationPhoneCodeActivity.this, baseModel);
                }
            }
        }, phone, code, token);
    }

    /**
     * Created with the activity on the main thread, so its messages run there and may update
     * tv_get_code; message 1 is one tick, message 2 a reset.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Worked case: time 120, the first tick gives 119 and shows "119 s"; the tick
                    // that reaches 0 sends the reset instead, so the label counts from 119 down to
                    // 1 over about two minutes.
                    time--;
                    if (time == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        tv_get_code.setText(time + " s");
                        // Each tick schedules the next one a second later; the chain ends when
                        // time reaches 0.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    tv_get_code.setText(getResources().getString(R.string.get_code));
                    // Zero lets the next tap request a new code.
                    time = 0;
                    break;
            }
        }
    };
}
