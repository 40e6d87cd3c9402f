/*
 * Shows an already-bound security phone or email. The "type" extra chooses which one. The same
 * value picks the title, the texts and the icon, and later picks the verification screen opened by
 * the reset link. Any other type leaves the layout as it is and makes the link do nothing.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class SetSafePhoneActivity extends BaseActivity
{
    TopView topView;
    ImageView iv_logo;
    TextView tv_tip, tv_reset_phone;
    /**
     * This value is read from the launching intent's extras. It can only usefully be
     * "update_safe_phone" or "update_safe_email".
     */
    String type;

    @Override
    protected void initData()
    {
        super.initData();
        // Without extras, type stays null. Neither branch in initView matches, and the layout's
        // default texts and image remain.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            type = bundle.getString("type");
        }
    }

    @Override
    protected void initView()
    {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_set_safe_phone);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_reset_phone = (TextView) findViewById(R.id.tv_reset_phone);
        // The equals call is made on the constant, so a null type simply matches neither case.
        if ("update_safe_phone".equals(type))
        {
            topView.setTitle(getResources().getString(R.string.update_safe_phone));
            tv_reset_phone.setText(getResources().getString(R.string.reset_safe_phone));
            tv_tip.setText(getResources().getString(R.string.already_set_safe_phone));
            iv_logo.setImageResource(R.mipmap.bind_phone_icon);
        } else if ("update_safe_email".equals(type))
        {
            topView.setTitle(getResources().getString(R.string.bind_email));
            tv_reset_phone.setText(getResources().getString(R.string.reset_email));
            tv_tip.setText(getResources().getString(R.string.already_set_safe_email));
            iv_logo.setImageResource(R.mipmap.email_bind_icon);
        }

        // The same type value is passed on to the verification screen, so that screen knows
        // whether the phone or the email is being replaced. This screen stays open under it.
        tv_reset_phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ("update_safe_phone".equals(type))
                {
                    Intent intent = new Intent(SetSafePhoneActivity.this, VerificationPhoneActivity.class);
                    intent.putExtra("type", "update_safe_phone");
                    startActivity(intent);
                } else if ("update_safe_email".equals(type))
                {
                    Intent intent = new Intent(SetSafePhoneActivity.this, VerificationEmailActivity.class);
                    intent.putExtra("type", "update_safe_email");
                    startActivity(intent);
                }
            }
        });
    }
}
