/*
 * Lets the user choose a password on a screen whose top bar offers Skip and Save. Save runs the
 * input checks in order and stops at the first failure with a toast. It then hashes the password
 * with MD5 and sends it to the server through setPassword. Both a successful save and Skip lead to
 * EditPersonInfoActivity and close this screen.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;

public class SetPswActivity extends BaseActivity
{
    /**
     * The first entry and its confirmation; the click handler reads both of them.
     */
    EditText ed_psw, ed_psw_two;
    TopView topView;

    @Override
    protected void initView()
    {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_set_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.set_psw));
        topView.setLeftText(getResources().getString(R.string.skip));
        topView.setRightText(getResources().getString(R.string.save));
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_psw_two = (EditText) findViewById(R.id.ed_psw_two);
        // The right button saves and the left button skips. Skip makes no request.
        topView.setTopViewClickListener(new TopView.TopViewClickListener()
        {
            @Override
            public void onClickRight()
            {
                // Both values are trimmed before checking, so surrounding spaces are neither
                // counted nor rejected.
                String psw = ed_psw.getText().toString().trim();
                String psw_two = ed_psw_two.getText().toString().trim();
                if (TextUtils.isEmpty(psw))
                {
                    toast(getResources().getString(R.string.psw_not_empty));
                    return;
                }

                // Length and character rules apply only to the first entry. The second entry only
                // has to match it.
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
                // The comparison uses the trimmed strings, so "abc123 " and "abc123" count as
                // equal.
                if (!TextUtils.equals(psw, psw_two))
                {
                    toast(getResources().getString(R.string.two_psw_different));
                    return;
                }
                // Only the lowercased MD5 hex string leaves this method. The plaintext is never
                // passed to setPassword.
                String md5Psw = MD5Util.getMD5String(psw).toLowerCase();
                setPassword(md5Psw);

            }

            @Override
            public void onClickLeft()
            {
                startActivity(new Intent(SetPswActivity.this, EditPersonInfoActivity.class));
                finish();
            }
        });
    }

    /**
     * Shows the loading dialog, then calls the server. Each callback path dismisses the dialog
     * before it does anything else.
     */
    public void setPassword(String password)
    {
        showDialog();
        APIService.setPassword(new Observer<BaseModel>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                dismissDialog();
                // A transport failure has no response body, so null is passed as the model.
                CodeUtil.getErrorCode(SetPswActivity.this,null);
            }

            @Override
            public void onNext(BaseModel baseModel)
            {
                dismissDialog();
                // Only a non-null model with code 200 counts as success. Every other response,
                // including null, goes to CodeUtil for the error message.
                if (baseModel != null && baseModel.code == 200)
                {
                    startActivity(new Intent(SetPswActivity.this, EditPersonInfoActivity.class));
                    finish();
                } else
                {
                    CodeUtil.getErrorCode(SetPswActivity.this, baseModel);
                }
            }
        }, password);
    }

    /**
     * 密码至少包含 数字和英文，长度6-12
     */
    private boolean checkPsw(String psw)
    {
        // The two lookaheads reject inputs made only of digits or only of letters. The class
        // limits input to ASCII letters and digits, 6 to 12 characters. So "abc123" passes, while
        // "123456", "abcdef", "abc12" (5 characters) and "abc_123" (underscore) fail.
        String pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(psw);
        return matcher.matches();
    }
}
