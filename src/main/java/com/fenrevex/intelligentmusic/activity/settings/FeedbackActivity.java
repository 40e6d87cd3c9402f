/*
 * Lets the user type feedback and send it to the server. The save button's listener trims the
 * input and rejects an empty entry with a hint toast. Otherwise it passes the text to getServer,
 * which shows a progress dialog and posts the text through APIService.advice. A response code of
 * 200 toasts success and closes the screen; any other outcome goes to CodeUtil.getErrorCode.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class FeedbackActivity extends BaseActivity{

    TopView topView;
    EditText ed_content;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_feed_book);
        topView = findViewById(R.id.topView);
        topView.setTitle(this.getResources().getString(R.string.fan_kui));
        topView.setLeftImg(1);
        ed_content = findViewById(R.id.ed_content);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces or line breaks counts as empty
                // and is never sent.
                String content = ed_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    toast(getResources().getString(R.string.feed_back_tip));
                    return;
                }
                getServer(content);
            }
        });
    }

    private void getServer(String content){
        showDialog();
        // Both onError and onNext dismiss the dialog opened above, so it closes whichever way the
        // request ends.
        APIService.advice(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(FeedbackActivity.this,null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                // A null model is reported through CodeUtil.getErrorCode just like a code other
                // than 200.
                if (baseModel != null && baseModel.code == 200){
                    toast(getResources().getString(R.string.feed_back_success));
                    finish();
                } else {
                    CodeUtil.getErrorCode(FeedbackActivity.this,baseModel);
                }
            }
        },content);
    }
}
