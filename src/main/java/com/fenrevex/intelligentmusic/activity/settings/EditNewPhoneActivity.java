/*
 * Lets the user enter a new phone number with a country code and passes both to the
 * verification-code screen. The "type" extra read in initData picks one of two flows, login phone
 * or safe phone, which sets the title, the tip and the type sent onward, so initView relies on it
 * being read first. The country code starts from the stored preference, can be replaced by the
 * area picker's result, and is sent with the trimmed number when confirm is tapped.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class EditNewPhoneActivity extends BaseActivity {
    TopView topView;
    TextView tv_tip;
    TextView tv_confirm;
    TextView tv_country_code_str;
    ImageView iv_select_country_code ;
    EditText ed_phone;

    String countryCode;
    /**
     * Expected to be "update_login_phone" or "update_safe_phone"; any other value, or no extras at
     * all, leaves the title and tip at their layout defaults and makes confirm do nothing after
     * the empty check.
     */
    String type;
    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            type = extras.getString("type");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_edit_new_phone);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        tv_tip= (TextView)findViewById(R.id.tv_tip);
        tv_confirm= (TextView)findViewById(R.id.tv_confirm);
        iv_select_country_code= (ImageView)findViewById(R.id.iv_select_country_code);
        tv_country_code_str= (TextView)findViewById(R.id.tv_country_code_str);
        ed_phone= (EditText)findViewById(R.id.ed_phone);
        if( "update_login_phone".equals(type)){
            topView.setTitle(getResources().getString(R.string.reset_login_phone));
            tv_tip.setText(getResources().getString(R.string.edit_new_login_phone));
        }else if("update_safe_phone".equals(type)){
            topView.setTitle(getResources().getString(R.string.reset_safe_phone));
            tv_tip.setText(getResources().getString(R.string.safe_by_verification));
        }
        // The stored code is used when present; an empty value or "0" is replaced by "852", so the
        // label and the forwarded extra start non-blank.
        countryCode= SharedPrefsHelper.getValue("COUNTRYCODE", "852");
        if(TextUtils.isEmpty(countryCode)||countryCode.equals("0")){
            countryCode= "852";
        }
        tv_country_code_str.setText(countryCode);
        // The code label and the arrow icon both open the area picker with request code 1, whose
        // result is read in onActivityResult.
        tv_country_code_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditNewPhoneActivity.this, SelectAreaNumActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        iv_select_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditNewPhoneActivity.this, SelectAreaNumActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty; the number is trimmed again below, so the
                // forwarded value has no surrounding spaces.
                if(TextUtils.isEmpty(ed_phone.getText().toString().trim())){
                    toast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                // Both branches send the same three extras and differ only in the type string,
                // which reaches the verification screen unchanged.
                if("update_login_phone".equals(type)){
                    Intent intent=new Intent(EditNewPhoneActivity.this,VerificationPhoneCodeActivity.class);
                    intent.putExtra("type", "update_login_phone");
                    intent.putExtra("countryCode",countryCode);
                    intent.putExtra("phone",ed_phone.getText().toString().trim());
                    startActivity(intent);
                }else if("update_safe_phone".equals(type)){
                    Intent intent=new Intent(EditNewPhoneActivity.this,VerificationPhoneCodeActivity.class);
                    intent.putExtra("type", "update_safe_phone");
                    intent.putExtra("countryCode",countryCode);
                    intent.putExtra("phone",ed_phone.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request 1 replaces the country code with the picker's
        // "num" extra, 100 does nothing, and 101 closes this screen as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    countryCode=data.getStringExtra("num");
                    tv_country_code_str.setText(countryCode);
                    break;
                case 100:
                    break;
                case 101:
                    finish();
                    break;
            }
        }
    }
}
