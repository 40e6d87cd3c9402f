/*
 * Shows whether the user has linked each of four third-party accounts, and sends new links to the
 * server. On start, each row's label reads "bound" or "not bound" from a stored id kept in shared
 * preferences under a per-platform key. bindAccount posts a uid and type through
 * APIService.bindUnion and shows a progress dialog while the request runs. After a 200 reply it
 * stores the uid under the key for that type and refreshes the matching label. The preference keys
 * are the only state shared between the startup display and the bind result, so the key names in
 * initView and onNext must stay identical.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class AccountBindActivity extends BaseActivity {

    TopView topView;
    TextView  tv_wx_state;
    TextView  tv_qq_state;
    TextView  tv_fb_state;
    TextView  tv_line_state;
    Handler myHandler = new Handler();

    String ThirdUserId = "";

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_account_bind);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.bind_account));

        tv_wx_state = (TextView) findViewById(R.id.tv_wx_state);
        tv_qq_state = (TextView) findViewById(R.id.tv_qq_state);
        tv_fb_state = (TextView) findViewById(R.id.tv_fb_state);
        tv_line_state = (TextView) findViewById(R.id.tv_line_state);


        // Each label depends only on whether the stored id is empty; an absent key falls back to
        // the empty default and shows the not-bound text, whatever id value is stored.
        tv_wx_state.setText(TextUtils.isEmpty(SharedPrefsHelper.getValue("WX_UNIONID",""))?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
        tv_qq_state.setText(TextUtils.isEmpty(SharedPrefsHelper.getValue("QQ_UNIONID",""))?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
        tv_fb_state.setText(TextUtils.isEmpty(SharedPrefsHelper.getValue("FACEBOOK_UNIONID",""))?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
        tv_line_state.setText(TextUtils.isEmpty(SharedPrefsHelper.getValue("LINE_UNIONID",""))?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));

        //绑定微信
        findViewById(R.id.rl_bind_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //绑定QQ
        findViewById(R.id.rl_bind_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //绑定Facebook
        findViewById(R.id.rl_bind_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //绑定Line
        findViewById(R.id.rl_bind_Line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    // 绑定新的账号：uid 为 type 对应的第三方 id；type 1是微信，2是QQ，3是Facebook，4是Line
    private void bindAccount(final String uid, final String type){
        // The dialog is dismissed in onError and onNext, while onCompleted does nothing, so any
        // new exit path from the request must also dismiss it.
        showDialog();
        APIService.bindUnion(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // A transport failure has no response body, so the error is reported with a null
                // model.
                CodeUtil.getErrorCode(AccountBindActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                // A null model or any code other than 200 counts as failure; nothing is stored and
                // the label keeps its old text.
                if (baseModel == null || baseModel.code != 200) {
                    CodeUtil.getErrorCode(AccountBindActivity.this, baseModel);
                    return;
                }
                // Types "1" to "4" map to WeChat, QQ, Facebook and Line. Any other type gets a
                // successful reply but changes nothing locally. For example, type "3" with uid
                // "abc" stores "abc" under FACEBOOK_UNIONID, and tv_fb_state then shows the
                // already-bound text.
                if ("1".equals(type)){
                    SharedPrefsHelper.putValue("WX_UNIONID",uid);
                    // The label is recomputed from uid instead of being set to bound. A successful
                    // call with an empty uid therefore clears the local link and shows the
                    // not-bound text.
                    tv_wx_state.setText(TextUtils.isEmpty(uid)?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
                }else if ("2".equals(type)){
                    SharedPrefsHelper.putValue("QQ_UNIONID",uid);
                    tv_qq_state.setText(TextUtils.isEmpty(uid)?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
                }else if ("3".equals(type)){
                    SharedPrefsHelper.putValue("FACEBOOK_UNIONID",uid);
                    tv_fb_state.setText(TextUtils.isEmpty(uid)?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
                }else if ("4".equals(type)){
                    SharedPrefsHelper.putValue("LINE_UNIONID",uid);
                    tv_line_state.setText(TextUtils.isEmpty(uid)?getResources().getString(R.string.no_bind):getResources().getString(R.string.already_bind));
                }

            }
        }, uid, type);
    }
}
