/*
 * Shows and submits the user's real-name identity verification. initView requests the current
 * record through getAuthInfo. That callback and goAuth's both copy the status, name, card number
 * and refusal reason into fields, cache status and type in SharedPrefsHelper, and call setUi,
 * which renders the form from state. The single action button submits while state is 0; while
 * state is 3 it switches back to 0 so new details can be entered. In states 1 and 2 the button is
 * hidden.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.AuthInfoResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class IdentityCardActivity extends BaseActivity{

    TopView topView;
    EditText edit_name,edit_number;
    LinearLayout ll_error;
    /**
     * Last values received from the server; setUi reads them, and depending on state it clears
     * realName and realCardNo or masks realCardNo.
     */
    String refusal,realName,realCardNo;
    TextView tv_sure,tv_fail,tv_ren_success;//0未认证1申核中2已认证3未通过
    /**
     * Status parsed from the server's auth.status string, or set to 0 when there is no record or a
     * request fails; setUi renders from it.
     */
    int state;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_identify_card);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.shen_fen_zheng));
        tv_sure = findViewById(R.id.tv_sure);
        tv_fail = findViewById(R.id.tv_fail);
        tv_ren_success = findViewById(R.id.tv_ren_success);
        tv_ren_success.setVisibility(View.GONE);
        ll_error = findViewById(R.id.ll_error);
        ll_error.setVisibility(View.GONE);
        edit_name = findViewById(R.id.edit_name);
        edit_number = findViewById(R.id.edit_number);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks in states 1 and 2 do nothing, and setUi hides the button in those states
                // anyway.
                if (state == 0){
                    String name = edit_name.getText().toString().trim();
                    String number = edit_number.getText().toString().trim();
                    if (TextUtils.isEmpty(name)){
                        toast(getResources().getString(R.string.edit_real_name));
                        return;
                    }
                    if (TextUtils.isEmpty(number)){
                        toast(getResources().getString(R.string.edit_real_number));
                        return;
                    }
                    goAuth(name,number);
                } else if (state == 3){
                    ///重新认证
                    state = 0;
                    // Resetting to 0 sends nothing to the server; setUi then empties and
                    // re-enables both fields so new details can be entered.
                    setUi();
                }
            }
        });
        // Called after all views are bound, because its callbacks call setUi, which uses them.
        getAuthInfo();
    }

    private void goAuth(String name,String number){
        showDialog();
        APIService.auth(new Observer<AuthInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(IdentityCardActivity.this,null);
                // setUi with the unchanged state re-renders the form; in state 0 this also empties
                // both fields the user just filled in.
                setUi();
            }

            @Override
            public void onNext(AuthInfoResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    // The submit response carries the resulting record, so it updates the cache
                    // and the screen the same way getAuthInfo does.
                    SharedPrefsHelper.putValue("AUTH_STATUS",response.data.auth.status);
                    SharedPrefsHelper.putValue("AUTH_TYPE",response.data.auth.type);
                    state = Integer.parseInt(response.data.auth.status);
                    realName = response.data.auth.real_name;
                    realCardNo = response.data.auth.card_number;
                    refusal = response.data.auth.refusal_reason;
                    setUi();
                } else {
                    ToastUtil.toast(IdentityCardActivity.this,response);
                    setUi();
                }
            }
        },name,"1",number,"","","");
    }

    private void getAuthInfo(){
        showDialog();
        APIService.authInfo(new Observer<AuthInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(IdentityCardActivity.this,null);
                state = 0;
                setUi();
            }

            @Override
            public void onNext(AuthInfoResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    // A successful reply without an auth object means nothing has been submitted
                    // yet, which is shown as state 0.
                    if (response.data.auth == null){
                        state = 0;
                        setUi();
                    } else {
                        SharedPrefsHelper.putValue("AUTH_STATUS",response.data.auth.status);
                        SharedPrefsHelper.putValue("AUTH_TYPE",response.data.auth.type);
                        state = Integer.parseInt(response.data.auth.status);
                        realName = response.data.auth.real_name;
                        realCardNo = response.data.auth.card_number;
                        refusal = response.data.auth.refusal_reason;
                        setUi();
                    }
                } else {
                    // Failures fall back to state 0, so the user sees the submission form rather
                    // than an old status.
                    CodeUtil.getErrorCode(IdentityCardActivity.this,response);
                    state = 0;
                    setUi();
                }
            }
        });
    }

    /**
     * Values outside 0 to 3 match no case and leave the views as they were.
     */
    private void setUi(){
        switch (state){
            case 0://去认证
                edit_name.setEnabled(true);
                edit_number.setEnabled(true);
                // State 0 discards the stored name and number, so the form always starts empty.
                realCardNo = "";
                realName = "";
                edit_name.setText("");
                edit_number.setText(realCardNo);
                tv_ren_success.setVisibility(View.GONE);
                ll_error.setVisibility(View.GONE);
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText(getResources().getString(R.string.ren_zheng));
                break;
            case 1://认证中
                ll_error.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                // Masking keeps the first and last characters with thirteen asterisks between
                // them, so "A1234567Z" becomes "A*************Z". The result overwrites
                // realCardNo, and masking an already masked value gives the same text. Values of
                // one character or fewer are shown unchanged.
                if (realCardNo.length() > 1) {
                    realCardNo = realCardNo.substring(0, 1) + "*************" + realCardNo.substring(realCardNo.length() - 1);
                }
                edit_number.setText(realCardNo);
                tv_ren_success.setVisibility(View.VISIBLE);
                tv_ren_success.setText(getResources().getString(R.string.shen_he_ing));
                break;
            case 2://2已认证
                tv_ren_success.setVisibility(View.VISIBLE);
                tv_ren_success.setText(getResources().getString(R.string.ren_zheng_success));
                tv_sure.setVisibility(View.GONE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                // Same masking as state 1, also stored back into realCardNo.
                if (realCardNo.length() > 1) {
                     realCardNo = realCardNo.substring(0, 1) + "*************" + realCardNo.substring(realCardNo.length() - 1);
                }
                edit_number.setText(realCardNo);
                ll_error.setVisibility(View.GONE);
                break;
            case 3://3未通过
                tv_ren_success.setVisibility(View.GONE);
                edit_name.setEnabled(false);
                edit_number.setEnabled(false);
                edit_name.setText(realName);
                // Here the mask goes into a local copy, so realCardNo keeps the number as received
                // from the server.
                String maskedNo = realCardNo;
                if (realCardNo.length() > 1) {
                    maskedNo = realCardNo.substring(0, 1) + "*************" +
                            realCardNo.substring(realCardNo.length() - 1);
                }
                edit_number.setText(maskedNo);
                ll_error.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText(getResources().getString(R.string.reset_ren_zheng));
                // The server's refusal reason is shown in the error area made visible above.
                tv_fail.setText(refusal);
                break;
        }
    }
}
