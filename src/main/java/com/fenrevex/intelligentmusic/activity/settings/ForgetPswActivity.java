/*
 * Resets a forgotten password after the user confirms an SMS verification code. The user first
 * picks a country code, which is restored from SharedPrefsHelper or set to a default. getCode then
 * requests the SMS and starts a countdown on the get-code button, driven by MyHandler messages.
 * The submit listener validates phone, code and the password typed twice, hashes the password with
 * MD5, and forgetPsw sends everything; on success a dialog confirms the change and closes the
 * screen. The shared counter time both blocks repeat code requests and feeds the countdown label.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.lang.ref.WeakReference;

import rx.Observer;

public class ForgetPswActivity extends BaseActivity {

    TopView topView;
    TextView tv_country_code_str,tv_get_code;
    ImageView iv_select_country_code;
    EditText ed_phone,ed_code,ed_psw,ed_psw_two;
    /**
     * Country code sent with both the SMS and the reset request; it is set at startup and replaced
     * by the area picker's result.
     */
    String countryCode;
    MyHandler handler;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_forget_psw);
        topView = findViewById(R.id.topView);
        topView.setTitle(this.getResources().getString(R.string.forget_psw));
        topView.setLeftImg(1);
        handler = new MyHandler(this);
        tv_country_code_str = findViewById(R.id.tv_country_code_str);
        tv_get_code = findViewById(R.id.tv_get_code);
        iv_select_country_code = findViewById(R.id.iv_select_country_code);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        ed_psw = findViewById(R.id.ed_psw);
        ed_psw_two = findViewById(R.id.ed_psw_two);
        countryCode = SharedPrefsHelper.getValue("COUNTRYCODE", "852");//区号  852
        // A stored empty string or "0" is treated as no saved code and replaced with the same
        // default used above.
        if (TextUtils.isEmpty(countryCode) || countryCode.equals("0")) {
            countryCode = "852";
        }
        tv_country_code_str.setText(countryCode);
        // The code text and the arrow icon open the same picker with request code 1, whose result
        // onActivityResult reads.
        tv_country_code_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPswActivity.this, SelectAreaNumActivity.class);
                ForgetPswActivity.this.startActivityForResult(intent, 1);
            }
        });
        iv_select_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPswActivity.this, SelectAreaNumActivity.class);
                ForgetPswActivity.this.startActivityForResult(intent, 1);
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time is 0 only when no countdown is running; otherwise a toast shows the
                // remaining seconds instead of sending another SMS.
                if (time == 0){
                    String phone = ed_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)){
                        toast(getResources().getString(R.string.edit_cellphone));
                        return;
                    }
                    // Setting time before the request returns blocks repeated taps while it is in
                    // flight; getCode's callbacks then either count down from here or reset it to
                    // 0.
                    time = 120;
                    getCode(countryCode, phone);
                } else {
                    toast(String.format(getResources().getString(R.string.get_code_after_time), "" + time));
                }
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                String psw = ed_psw.getText().toString().trim();
                String pswTwo = ed_psw_two.getText().toString().trim();
                // Checks run in field order and stop at the first failure, so one tap shows at
                // most one toast.
                if (TextUtils.isEmpty(phone)){
                    toast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    toast(getResources().getString(R.string.code_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(psw)){
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                if (!checkPsw(psw)){//6-12位必须是数字和字母的组合
                    toast(getResources().getString(R.string.psw_must_6_12));
                    return;
                }
                if (TextUtils.isEmpty(pswTwo)){
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                if (!TextUtils.equals(psw,pswTwo)){
                    toast(getResources().getString(R.string.two_psw_different));
                    return;
                }
                // Only the lowercased MD5 string of the password is sent; forgetPsw takes it
                // second, while APIService.forgetPsw receives code before password.
                String md5Psw = MD5Util.getMD5String(psw).toLowerCase();
               forgetPsw(phone,md5Psw,code);
            }
        });
    }

    private void forgetPsw(String phone,String password,String code){
        showDialog();
        APIService.forgetPsw(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(ForgetPswActivity.this,null);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model != null && model.code == 200){
                    // The dialog is built with cancel-on-back and cancel-on-outside-touch turned
                    // off, so its confirm button is the way out; that button dismisses it and
                    // finishes the activity.
                    mTipsDialog = new SimpleDialog(ForgetPswActivity.this).setDialogCancelable(false).setDialogCanceledOnTouchOutside(false).setLeftTextTemp()
                            .setContent(R.string.update_psw_success).setRightText(R.string.sure).setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    finish();
                                }
                            })
                            .showDialog();

                } else {
                    CodeUtil.getErrorCode(ForgetPswActivity.this,model);
                }
            }
        },countryCode,phone,code,password);
    }

    /**
     * Kept in a field so the confirm listener created inside the dialog's builder chain can
     * dismiss it.
     */
    private SimpleDialog mTipsDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 选择地区
            if (requestCode == 1) {
                // The picker returns the chosen code in the "num" extra; it replaces both the
                // field and the label.
                countryCode = data.getStringExtra("num");
                tv_country_code_str.setText(countryCode);
            } else if (requestCode == 100) {

            } else if (requestCode == 101){
                finish();
            }
        }
    }

    /*
     * 获取验证码
     */
    public void getCode(String countryCode, String phone) {
        showDialog();
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(ForgetPswActivity.this,null);
                // Message 2 resets the label and sets time to 0, so after a failure the user can
                // request a code again at once.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    // Message 1 starts the countdown; the first tick runs immediately and then
                    // reschedules itself every second.
                    handler.sendEmptyMessage(1);
                } else {
                    CodeUtil.getErrorCode(ForgetPswActivity.this,model);
                    handler.sendEmptyMessage(2);
                }
            }
        }, countryCode, phone, "2");//找回密码 2
    }

    /**
     * Seconds left before another code may be requested, with 0 meaning idle; it is written by the
     * get-code click and by both handler methods.
     */
    int time = 0;

  /**
   * Static, and holding the activity only through a WeakReference, so delayed countdown messages
   * do not keep a closed activity alive; messages that arrive after the activity is collected are
   * dropped.
   */
  static class MyHandler extends Handler {

        WeakReference<ForgetPswActivity> mWeakReference;

        public MyHandler(ForgetPswActivity activity) {
            mWeakReference = new WeakReference<ForgetPswActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ForgetPswActivity activity = mWeakReference.get();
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
     * Example: after the click sets 120, the first tick shows "119 s" and schedules the next one a
     * second later. When the decrement reaches 0, the chain stops and message 2 restores the
     * label, so requests stay blocked for about 119 seconds.
     */
    private void handerOneMethod(){
        time--;
        if (time == 0) {
            handler.sendEmptyMessage(2);
        } else {
            tv_get_code.setText(time+" s");
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Ends a countdown, both when the counter runs out and when sending the SMS fails.
     */
    private void handerTwoMethod(){
        tv_get_code.setText(getResources().getString(R.string.get_code));
        time = 0;
    }

    //6-12位必须是数字和字母的组合
    private boolean checkPsw(String psw) {
        // The lookaheads reject strings that are all digits or all letters, and the class allows
        // only 6 to 12 ASCII letters or digits. For example, "abc123" passes, while "123456",
        // "abcdef" and "ab12" fail.
        return psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
    }
}
