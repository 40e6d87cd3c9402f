/*
 * Collects an email address and passes it on to the verification-code screen, keeping the mode it
 * was opened with. initData reads the mode from the launching intent. initView wires the confirm
 * button, which checks that the input is not empty and then starts VerificationPhoneCodeActivity
 * with the mode and the trimmed address.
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
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class BindEmailActivity extends BaseActivity {

    TopView topView;
    TextView tv_tip;
    EditText ed_email;
    TextView tv_confirm;
    /**
     * The mode string from the intent extra "type"; it stays null when the intent carries no
     * extras.
     */
    String type ;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if(bundle!= null){
            type = bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_bind_email);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ed_email = (EditText) findViewById(R.id.ed_email);

        topView.setTitle(getResources().getString(R.string.bind_email));

        tv_tip.setText(getResources().getString(R.string.bind_email_by_verification));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, so input made only of spaces counts as empty and shows a
                // toast. No check on the address format is done here.
                if (TextUtils.isEmpty(ed_email.getText().toString().trim())){
                    toast(getResources().getString(R.string.please_edit_bind_email));
                }else{
                    // Only the two safe-email modes move on; with any other or null type, confirm
                    // does nothing after a non-empty entry. The address is sent under the extra
                    // key "phone", so the verification screen must read it from that key.
                    if ("bind_safe_email".equals(type)){
                        startActivity(new Intent(BindEmailActivity.this,VerificationPhoneCodeActivity.class)
                                .putExtra("type","bind_safe_email")
                                .putExtra("phone",ed_email.getText().toString().trim()));
                    }else if ("update_safe_email".equals(type)){
                        startActivity(new Intent(BindEmailActivity.this,VerificationPhoneCodeActivity.class)
                                .putExtra("type","update_safe_email")
                                .putExtra("phone",ed_email.getText().toString().trim()));
                    }

                }

            }
        });
    }
}
