/*
 * Account security screen that opens the phone, password and email screens and shows whether each
 * one is bound. onResume reloads three flags from stored preferences every time the screen is
 * shown, so changes made on the opened screens appear on return. The click handlers read those
 * flags to choose where to go.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 *  账户安全
 */

public class SafeSettingActivity extends BaseActivity{


    /**
     * Set in onResume. It decides whether the email row opens the update flow or the bind flow.
     */
    boolean bindEmail;
    /**
     * True only when HAVE_PSW is stored as 1.
     */
    boolean isHavePsw;
    /**
     * A local variable in onResume has the same name, so that method writes this field through
     * this.
     */
    boolean safePhone;
    TextView tv_safe_phone_state;
    TextView tv_email_state;
    TextView tv_have_state;
    TopView topView;


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_safe_setting);

        topView = ((TopView) findViewById(R.id.topView));
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.safe_setting));


        tv_safe_phone_state = (TextView)findViewById(R.id.tv_safe_phone_state);
        tv_email_state = (TextView)findViewById(R.id.tv_email_state);
        tv_have_state = (TextView)findViewById(R.id.tv_have_state);

        // The two phone rows pass different "type" strings, which the target screens read.
        findViewById(R.id.rl_update_login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeSettingActivity.this,VerificationPhoneActivity.class);
                intent.putExtra("type","update_login_phone");
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_update_safe_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeSettingActivity.this,SetSafePhoneActivity.class);
                intent.putExtra("type","update_safe_phone");
                startActivity(intent);

            }
        });

        findViewById(R.id.rl_update_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a password set, the user goes to VerificationPswActivity first. Without
                // one, UpdatePswActivity opens directly with type 1.
                if (isHavePsw){
                    Intent intent = new Intent(SafeSettingActivity.this,VerificationPswActivity.class);
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(SafeSettingActivity.this,UpdatePswActivity.class);
                    intent.putExtra("type",1);//初次创建用户密码
                    startActivity(intent);
                }

            }
        });

        findViewById(R.id.rl_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound email reuses SetSafePhoneActivity with type "update_safe_email";
                // otherwise BindEmailActivity opens to bind one.
                if (bindEmail){
                    Intent intent = new Intent(SafeSettingActivity.this,SetSafePhoneActivity.class);
                    intent.putExtra("type","update_safe_email");
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(SafeSettingActivity.this,BindEmailActivity.class);
                    intent.putExtra("type","bind_safe_email");
                    startActivity(intent);

                }

            }
        });




    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are read here rather than in initView, so each return to the screen refreshes
        // them before the next click.
        String email = SharedPrefsHelper.getValue("EMAIL","");

        bindEmail= !TextUtils.isEmpty(email);
        String code = SharedPrefsHelper.getValue("SECURITY_COUNTRY_CODE","");
        String phone = SharedPrefsHelper.getValue("SECURITY_MOBILE","");//code+phone 判断
        // The strings are joined before the empty check, so the phone counts as bound if either
        // part is non-empty. For example, a stored country code with an empty number still shows
        // as bound.
        String safePhone = code+phone;

        this.safePhone= !TextUtils.isEmpty(safePhone);


        tv_email_state.setText(bindEmail?getResources().getString(R.string.already_bind):getResources().getString(R.string.no_bind));
        tv_safe_phone_state.setText(this.safePhone?getResources().getString(R.string.already_bind):getResources().getString(R.string.no_bind));

        // The password row uses the same already_bind and no_bind labels as the other two rows.
        isHavePsw = SharedPrefsHelper.getValue("HAVE_PSW",0)==1;
        tv_have_state.setText(isHavePsw?getResources().getString(R.string.already_bind):getResources().getString(R.string.no_bind));

    }



}
