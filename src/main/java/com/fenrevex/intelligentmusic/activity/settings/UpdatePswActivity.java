/*
 * Password screen used in two modes, chosen by the int "type" extra. Type 0 resets the password
 * with a verification token through modifyPwd. Any other value sets a password through
 * setPassword. Both modes share the same trim, regex and confirm checks and the same MD5 hashing.
 * Success records HAVE_PSW=1 and shows a dialog that cannot be cancelled. Its button returns to
 * SafeSettingActivity, clearing the screens above it.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;

public class UpdatePswActivity extends BaseActivity
{

    TopView topView;
    /**
     * Defaults to 0, so a missing extra selects reset mode. Bundle.getInt also returns 0 when the
     * key is absent.
     */
    int type = 0;
    TextView tv_confirm;
    EditText ed_psw, ed_psw_two;
    private com.fenrevex.intelligentmusic.dialog.SimpleDialog mTipsDialog;

    @Override
    protected void initData()
    {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void initView()
    {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_update_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        // Any non-zero type gets the "set password" title.
        if (type == 0)
        {
            topView.setTitle(getResources().getString(R.string.reset_psw));
        } else
        {
            topView.setTitle(getResources().getString(R.string.set_psw));
        }
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_psw_two = (EditText) findViewById(R.id.ed_psw_two);

        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same order of checks as elsewhere: the first entry must be present and pass
                // checkPsw, then the confirmation must be present and equal to it.
                String psw = ed_psw.getText().toString().trim();
                String psw_two = ed_psw_two.getText().toString().trim();
                if (TextUtils.isEmpty(psw))
                {
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                if (!checkPsw(psw))
                {
                    toast(getResources().getString(R.string.psw_must_6_12));
                    return;
                }
                if (TextUtils.isEmpty(psw_two))
                {
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }
                if (!TextUtils.equals(psw, psw_two))
                {
                    toast(getResources().getString(R.string.two_psw_different));
                    return;
                }
                String md5Psw = MD5Util.getMD5String(psw).toLowerCase();
                if (type == 0)
                {
                    // The token is read from the "VERIFICATIONTOKEN" preference. If none is
                    // stored, the empty default is sent as it is.
                    String token = SharedPrefsHelper.getValue("VERIFICATIONTOKEN", "");
                    updataPsw(md5Psw, token);
                }else
                {
                    setPasw(md5Psw);
                }
            }
        });
    }

    /**
     * Set mode. A network error or a non-200 reply shows a toast and leaves the screen open so the
     * user can try again.
     */
    private void setPasw(String password)
    {
        showDialog();
        APIService.setPassword(new Observer<BaseModel>()
        {
            @Override
            public void onCompleted()
            {}

            @Override
            public void onError(Throwable e)
            {
                dismissDialog();
                UpdatePswActivity.this.toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel)
            {
                dismissDialog();
                if (baseModel != null&& baseModel.code == 200)
                {
                    SharedPrefsHelper.putValue("HAVE_PSW", 1);
                    // The dialog cannot be dismissed by back or by an outside tap, so its button
                    // is the only way onward.
                    mTipsDialog = new com.fenrevex.intelligentmusic.dialog.SimpleDialog(UpdatePswActivity.this).setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setContent(R.string.update_psw_success).setRightText(R.string.sure).setRightListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mTipsDialog.dismiss();
                            Intent intent = new Intent(UpdatePswActivity.this, SafeSettingActivity.class);
                            // CLEAR_TOP brings an existing SafeSettingActivity forward and removes
                            // the screens above it in its task. finish also closes this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).showDialog();
                }else
                {
                    UpdatePswActivity.this.toast(baseModel);
                }
            }
        },password);
    }

    /**
     * Reset mode. It runs only when type is 0 and sends the hashed password together with the
     * verification token.
     */
    private void updataPsw(String password, String token)
    {
        showDialog();
        APIService.modifyPwd(new Observer<BaseModel>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                dismissDialog();
                UpdatePswActivity.this.toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel)
            {
                dismissDialog();
                // A null reply is treated like a network failure and shows the same toast as
                // onError.
                if (baseModel != null )
                {
                    if (baseModel.code == 200)
                    {
                        // The token is cleared only on success, so a failed attempt keeps it for a
                        // retry.
                        SharedPrefsHelper.putValue("VERIFICATIONTOKEN", "");
                        SharedPrefsHelper.putValue("HAVE_PSW", 1);
                        mTipsDialog = new com.fenrevex.intelligentmusic.dialog.SimpleDialog(UpdatePswActivity.this).setDialogCancelable(false)
                                .setDialogCanceledOnTouchOutside(false)
                                .setContent(R.string.update_psw_success).setRightText(R.string.sure).setRightListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                mTipsDialog.dismiss();
                                Intent intent = new Intent(UpdatePswActivity.this, SafeSettingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }).showDialog();
                    }else
                    {
                        UpdatePswActivity.this.toast(baseModel);
                    }
                }else
                {
                    UpdatePswActivity.this.toast(R.string.net_not_work);
                }
            }
        },password,token);
    }

    /**
     * 密码至少包含 数字和英文，长度6-12
     */
    private boolean checkPsw(String psw)
    {
        // Same rule as the comment above: at least one letter and one digit, 6 to 12 ASCII
        // alphanumerics. "pass12" passes and "password" fails.
        String pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(psw);
        return matcher.matches();
    }
}
