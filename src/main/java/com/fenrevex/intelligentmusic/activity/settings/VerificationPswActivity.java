/*
 * Checks the user's login password before letting them change it. initView builds the screen and a
 * bottom dialog of other verification routes; the confirm button checks the password format,
 * hashes it and passes it to verificationPsw. On success the server's token is stored as
 * VERIFICATIONTOKEN and UpdatePswActivity opens, while the other routes open phone or email
 * verification with type update_psw.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.VerifyResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 验证登录密码
 */
public class VerificationPswActivity extends BaseActivity {

    TopView topView;
    TextView tv_other_way;
    TextView tv_confirm;
    TextView tv_tip;
    EditText ed_psw;
    BaseBottomDialog emailDialog;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_verification_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.phone_verification));
        tv_other_way = (TextView) findViewById(R.id.tv_other_way);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        tv_tip.setText(getResources().getString(R.string.please_edit_psw_now));
        // The security-phone option is always listed; the email option appears only when an EMAIL
        // value is stored, e.g. after a successful bind.
        List<DialogItemModel> data = new ArrayList<>();
        data.add(new DialogItemModel(getResources().getString(R.string.safe_phone_verification), 0, 1));
        if (!TextUtils.isEmpty(SharedPrefsHelper.getValue("EMAIL", ""))) {
            data.add(new DialogItemModel(getResources().getString(R.string.email_verification), 0, 2));
        }
        emailDialog = new BaseBottomDialog(this, R.style.my_dialog, data);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = ed_psw.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                // The format check runs before any request, so a malformed password never reaches
                // the server.
                boolean ok = checkPsw(psw);
                if (!ok) {
                    toast(getResources().getString(R.string.psw_must_6_12));
                    return;
                }
                // Only the lowercase MD5 hex of the password is sent.
                psw = MD5Util.getMD5String(psw).toLowerCase();
                verificationPsw(psw);
            }
        });
        tv_other_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.show();
                // The listener is set again on every tap, replacing the one before; position 1
                // opens phone verification and position 2 email verification.
                emailDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position == 1) {
                            Intent intent1 = new Intent(VerificationPswActivity.this, VerificationPhoneActivity.class);
                            intent1.putExtra("type", "update_psw");
                            startActivity(intent1);
                        } else if (position == 2) {
                            Intent intent1 = new Intent(VerificationPswActivity.this, VerificationEmailActivity.class);
                            intent1.putExtra("type", "update_psw");
                            startActivity(intent1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 验证登录密码
     */
    private void verificationPsw(String psw) {
        // The loading dialog is closed in onError or onNext; onCompleted does nothing.
        showDialog();
        APIService.verifyPassword(new Observer<VerifyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPswActivity.this, null);
            }

            @Override
            public void onNext(VerifyResponse verifyResponse) {
                dismissDialog();
                if (verifyResponse != null && verifyResponse.code == 200) {
                    // Later change requests read this token back from VERIFICATIONTOKEN; this
                    // screen stays open beneath UpdatePswActivity.
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN", verifyResponse.data.token);
                    Intent intent = new Intent(VerificationPswActivity.this, UpdatePswActivity.class);
                    startActivity(intent);
                } else {
                    CodeUtil.getErrorCode(VerificationPswActivity.this, verifyResponse);
                }
            }
        }, psw);
    }

    /**
     * 密码格式  6-12位数字字母组合
     */
    private boolean checkPsw(String psw) {
        // The lookaheads reject strings of only digits or only letters, and the body allows 6 to
        // 12 ASCII letters or digits: "abc123" passes, "123456" and "abcdef" fail, and "ab12"
        // fails on length.
        String pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        return psw.matches(pattern);
    }
}
