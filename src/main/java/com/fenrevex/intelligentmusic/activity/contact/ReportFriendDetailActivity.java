/*
 * Shows a report form for a friend, an opus or a comment, and protects it with an image captcha.
 * initData copies the target identifiers out of the launching intent. initView builds the form and
 * draws the first captcha. The commit button checks the typed captcha and then the description
 * before jubao posts everything to APIService.jubao. The activity closes itself only when the
 * server answers with code 200.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.bitmap.Code;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 举报
 */

public class ReportFriendDetailActivity extends BaseActivity {


    TopView topView;
    TextView tv_name;
    ImageView iv_code;
    EditText edit_code;
    EditText edit_content;

    /**
     * These default to empty strings, but any getString in initData for a key missing from the
     * extras replaces them with null.
     */
    String type = "";
    String friendId = "";
    String opus_id = "";
    String content = "";

    String commentsId = "";
    String commentsParentId = "";
    String comments = "";


    /**
     * Holds the text drawn on the current captcha bitmap. It is replaced each time the image is
     * tapped and compared case-insensitively on commit, so its stored case does not matter.
     */
    String realCode;

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            content = extras.getString("content");
            type = extras.getString("type");
            friendId = extras.getString("friendId");
            // Only type "2" carries an opus_id, and only type "3" also adds the comment fields.
            // For any other type those fields stay empty but are still sent.
            if ("2".equals(type)) {
                opus_id = extras.getString("opus_id");
            } else if ("3".equals(type)) {
                opus_id = extras.getString("opus_id");
                commentsId = extras.getString("commentsId");
                commentsParentId = extras.getString("commentsParentId");
                comments = extras.getString("comments");
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_report_friend_detail);
        topView = (TopView) findViewById(R.id.topjubaoView);
        topView.setTitle(getResources().getString(R.string.report_friend));
        topView.setLeftImg(1);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // The content extra appears after the report-case label and is also sent to the server as
        // the content argument of jubao.
        tv_name.setText(getResources().getString(R.string.report_case) + " " + content);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_content = (EditText) findViewById(R.id.edit_content);


        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = edit_content.getText().toString().trim();
                String trim1 = edit_code.getText().toString().trim();
                // The captcha is checked before the description, so a wrong code is reported even
                // when the description is also blank. equalsIgnoreCase accepts "aBc" for a drawn
                // "ABC".
                if (!trim1.equalsIgnoreCase(realCode)) {
                    toast(getResources().getString(R.string.code_is_error));
                    return;
                }
                if (TextUtils.isEmpty(trim)) {
                    toast(getResources().getString(R.string.des_ju_bao_detail));
                    return;
                }
                jubao(trim);

            }
        });

        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drawing a new bitmap and reading its code straight after keeps realCode in step
                // with the image the user sees.
                iv_code.setImageBitmap(Code.getInstance().createBitmap());
                realCode = Code.getInstance().getCode();//获取图形上的字符串，验证时做对比
            }
        });

        iv_code.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode().toLowerCase();
    }

    /**
     * Shows the loading dialog and submits the trimmed description with every identifier from
     * initData. onError and onNext both dismiss the dialog first. On a null or non-200 response
     * CodeUtil handles the result and the form stays open for another try.
     */
    private void jubao(String trim) {
        showDialog();
        APIService.jubao(new rx.Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error has no response model, so null is passed in place of one.
                dismissDialog();
                CodeUtil.getErrorCode(ReportFriendDetailActivity.this, null);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    toast(getResources().getString(R.string.ju_bao_success));
                    finish();
                } else {
                    CodeUtil.getErrorCode(ReportFriendDetailActivity.this, baseModel);
                }
            }
        }, type, friendId, opus_id, content, trim, commentsId,commentsParentId,comments);
    }
}
