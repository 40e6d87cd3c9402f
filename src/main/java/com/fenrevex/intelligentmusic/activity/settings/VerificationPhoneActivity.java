/*
 * Verifies the user through their safe phone number, with a dialing code, before a
 * security-settings change; it mirrors the email screen. The type extra sets the title and tip
 * text, and also sets the screen opened after a successful check. The country code is first read
 * from shared preferences and can be replaced by the area picker's result in onActivityResult. The
 * "other way" link, shown only when an email is stored, swaps to email verification with the same
 * type. A 200 response stores the token under VERIFICATIONTOKEN before navigating.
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
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.VerifyResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class VerificationPhoneActivity extends BaseActivity {
    TopView topView;
    TextView tv_tip;
    EditText ed_phone;
    /**
     * Dialing code sent with the phone number; it is set in initView and overwritten by the picker
     * result, and it is read when verificationPhone runs, not when the number is typed.
     */
    String countryCode;
    TextView tv_confirm;
    TextView tv_other_way;
    /**
     * On this screen the dialog offers email verification, despite the field name.
     */
    BaseBottomDialog emailDialog;

    ImageView iv_select_country_code;//选择区号
    TextView tv_country_code_str;//显示区号


    String type;

    @Override
    protected void initData() {
        super.initData();
        // getExtras() may be null, in which case type stays null and none of the type branches
        // below match.
        Bundle bundle= this.getIntent().getExtras();
        if (bundle!=null){
            type=bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_verification_phone);
        topView=findViewById(R.id.topView);
        topView.setLeftImg(1);

        tv_tip=findViewById(R.id.tv_tip);
        tv_confirm=findViewById(R.id.tv_confirm);
        tv_other_way=findViewById(R.id.tv_other_way);
        iv_select_country_code=findViewById(R.id.iv_select_country_code);
        tv_country_code_str=findViewById(R.id.tv_country_code_str);
        ed_phone=findViewById(R.id.ed_phone);

        List<DialogItemModel> modelList = new ArrayList<>();
        modelList.add(new DialogItemModel(getResources().getString(R.string.email_verification), 0,1));
        emailDialog=new BaseBottomDialog(this, R.style.my_dialog, modelList);

        // "852" is the fallback both when the key is missing and when the stored value is empty or
        // "0". For example, a stored "0" becomes "852", so the request always carries a non-empty
        // code.
        countryCode= SharedPrefsHelper.getValue("COUNTRYCODE","852");
        if (TextUtils.isEmpty(countryCode)||countryCode.equals("0")){
            countryCode="852";
        }
        tv_country_code_str.setText(countryCode);

        // All four branches set the same tip; only update_login_phone gets its own title. With a
        // null or unknown type, the title and tip keep whatever the layout defines.
        if ("update_login_phone".equals(type)){
            topView.setTitle(getResources().getString(R.string.update_login_phone));
            tv_tip.setText(getResources().getString(R.string.edit_safe_phone));
        }else if ("update_safe_phone".equals(type)){
            topView.setTitle(getResources().getString(R.string.phone_verification));
            tv_tip.setText(getResources().getString(R.string.edit_safe_phone));
        }else if ("update_safe_email".equals(type)){
            topView.setTitle(getResources().getString(R.string.phone_verification));
            tv_tip.setText(getResources().getString(R.string.edit_safe_phone));
        }else if ("update_psw".equals(type)){
            topView.setTitle(getResources().getString(R.string.phone_verification));
            tv_tip.setText(getResources().getString(R.string.edit_safe_phone));
        }


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is trimmed to empty and rejected with a toast before any
                // request is made.
                String phone=ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    toast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                verificationPhone(phone,type);
            }
        });

        // The switch to email is hidden unless a non-empty value is stored under EMAIL. The empty
        // default hides it for users who have no stored email.
        String email=SharedPrefsHelper.getValue("EMAIL","");
        if (TextUtils.isEmpty(email)){
            tv_other_way.setVisibility(View.GONE);
        }else{
            tv_other_way.setVisibility(View.VISIBLE);
        }
        tv_other_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.show();
                emailDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only position 1 is handled. The email screen receives the same type, and
                        // finish() keeps just one verification screen on the back stack.
                        if (position==1){//邮箱验证
                            Intent intent=new Intent(VerificationPhoneActivity.this,VerificationEmailActivity.class);
                            intent.putExtra("type",type);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
        //跳转局域选择
        tv_country_code_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the case in onActivityResult that reads the picker's
                // "num" extra; the arrow icon below uses the same code.
                startActivityForResult(new Intent(VerificationPhoneActivity.this, SelectAreaNumActivity.class),1);
            }
        });
        iv_select_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(VerificationPhoneActivity.this, SelectAreaNumActivity.class),1);
            }
        });

    }

    /**
     * Shows the progress dialog and sends the current countryCode field with the phone number to
     * verifySafePhone; the type parameter shadows the field.
     */
    public void verificationPhone(String phone,String type){
        showDialog();
        APIService.verifySafePhone(new Observer<VerifyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(VerificationPhoneActivity.this,null);
            }

            @Override
            public void onNext(VerifyResponse codeResponse) {
                dismissDialog();
                // A null response or any code other than 200 goes to CodeUtil. On success the
                // token is saved first, and this screen is left open beneath the next one.
                if (codeResponse!=null&&codeResponse.code== 200){
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN",codeResponse.data.token);
                    if ("update_safe_email".equals(type)){
                        Intent intent=new Intent(VerificationPhoneActivity.this,BindEmailActivity.class);
                        intent.putExtra("type","update_safe_email");
                        startActivity(intent);
                    } else if ("update_login_phone".equals(type)){
                        Intent intent=new Intent(VerificationPhoneActivity.this, EditNewPhoneActivity.class);
                        intent.putExtra("type","update_login_phone");
                        startActivity(intent);
                    }else if ("update_safe_phone".equals(type)){
                        Intent intent=new Intent(VerificationPhoneActivity.this, EditNewPhoneActivity.class);
                        intent.putExtra("type","update_safe_phone");
                        startActivity(intent);
                    }else if ("update_psw".equals(type)){
                        Intent intent=new Intent(VerificationPhoneActivity.this,UpdatePswActivity.class);
                        startActivity(intent);
                    }
                }else{
                    CodeUtil.getErrorCode(VerificationPhoneActivity.this,codeResponse);
                }
            }
        },countryCode,phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves the current country code
        // unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    // The picked code updates the field and the label but is not written back to
                    // COUNTRYCODE here, so a later launch reads the stored value again.
                    countryCode= data.getStringExtra("num");
                    tv_country_code_str.setText(countryCode);
                    break;
                case 100:

                    break;
                // A result with request code 101 closes this verification screen as well.
                case 101:
                    finish();
                    break;
            }
        }
    }

}
