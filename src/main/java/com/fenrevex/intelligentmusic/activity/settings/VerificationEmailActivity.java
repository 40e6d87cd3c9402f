/*
 * Verifies the user through their bound email before a security-settings change. The type extra
 * read in initData names the change. initView wires the confirm button to verificationEmail, and
 * wires the "other way" link to a bottom dialog that swaps to phone verification with the same
 * type. On a 200 response the returned token is saved in shared preferences under
 * VERIFICATIONTOKEN, and type then picks which editing screen opens next.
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

public class VerificationEmailActivity extends BaseActivity{
    TopView topView;
    TextView tv_tip;
    EditText ed_email;
    TextView tv_confirm;
    TextView tv_other_way;
    BaseBottomDialog emailDialog;

    /**
     * Names the change being authorised, matched in onNext against update_safe_phone,
     * update_safe_email, update_login_phone and update_psw; it stays null when the intent has no
     * extras, and then a successful check saves the token but opens no screen.
     */
    String type;

    @Override
    protected void initData() {
        super.initData();
        // getExtras() returns null when the starting intent carries no extras, hence the guard
        // before reading type.
        Bundle bundle= this.getIntent().getExtras();
        if (bundle!=null){
            type=bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_verification_email);
        topView=findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.phone_verification));

        tv_tip=findViewById(R.id.tv_tip);
        tv_confirm=findViewById(R.id.tv_confirm);
        ed_email=findViewById(R.id.ed_email);
        tv_other_way=findViewById(R.id.tv_other_way);
        tv_tip.setText(getResources().getString(R.string.edit_bind_email));

        // The dialog holds one entry, which offers a switch to safe-phone verification.
        List<DialogItemModel> modelList = new ArrayList<>();
        modelList.add(new DialogItemModel(getResources().getString(R.string.safe_phone_verification), 0,1));
        emailDialog=new BaseBottomDialog(this, R.style.my_dialog, modelList);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it shows the toast
                // instead of sending a request.
                String email=ed_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    toast(getResources().getString(R.string.please_edit_bind_email));
                    return;
                }
                verificationEmail(email,type);
            }
        });
        tv_other_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.show();
                // Only position 1 is acted on. The phone screen gets the same type so it
                // authorises the same change, and finish() drops this screen so Back does not
                // return to it.
                emailDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position==1){//安全手机验证
                            Intent intent=new Intent(VerificationEmailActivity.this,VerificationPhoneActivity.class);
                            intent.putExtra("type",type);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });

    }

    /**
     * Shows the progress dialog and sends the email to verifySafeEmail; the result arrives in
     * onNext or onError. The type parameter shadows the field, and from the confirm button both
     * hold the same value.
     */
    public void verificationEmail(String email,String type){
        showDialog();
        APIService.verifySafeEmail(new Observer<VerifyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            dismissDialog();
                // A null response is passed because a network or parse failure has no server code
                // to report.
                CodeUtil.getErrorCode(VerificationEmailActivity.this,null);
            }

            @Override
            public void onNext(VerifyResponse codeResponse) {
            dismissDialog();
                // Success needs both a non-null response and code 200; anything else, including a
                // null response, is handed to CodeUtil. The token is saved before any navigation,
                // and this screen stays open, so Back from the next screen returns here.
                if (codeResponse!=null&&codeResponse.code==200){
                    SharedPrefsHelper.putValue("VERIFICATIONTOKEN",codeResponse.data.token);
                    if ("update_safe_phone".equals(type)){
                        Intent intent=new Intent(VerificationEmailActivity.this, EditNewPhoneActivity.class);
                        intent.putExtra("type","update_safe_phone");
                        startActivity(intent);
                    }else if ("update_safe_email".equals(type)){
                        Intent intent=new Intent(VerificationEmailActivity.this, BindEmailActivity.class);
                        intent.putExtra("type","update_safe_email");
                        startActivity(intent);
                    } else if ("update_login_phone".equals(type)){
                        Intent intent=new Intent(VerificationEmailActivity.this,EditNewPhoneActivity.class);
                        intent.putExtra("type","update_login_phone");
                        startActivity(intent);
                    }else if ("update_psw".equals(type)){
                        Intent intent=new Intent(VerificationEmailActivity.this,UpdatePswActivity.class);
                        startActivity(intent);
                    }
                }else{
                    CodeUtil.getErrorCode(VerificationEmailActivity.this,codeResponse);
                }
            }
        },email);
    }
}
