/*
 * Edits one text value chosen by the int extra type and returns it to the caller as the "data"
 * extra with RESULT_OK. The save action enforces non-empty input and a trimmed length of 2 to 16
 * for types 1 and 4. For types 1, 2 and 4, text flagged by MessageCheckUtil.isUpLoad is reported
 * through editBadWord and the screen stays open; otherwise the value from
 * MessageCheckUtil.getBadWords is returned. Type 3 returns the trimmed text unchecked. Leaving
 * with the left button finishes without a result.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 描述： 修改昵称或者用户签名
 * type 1设置昵称  2签名 3学校  4 好友备注
 */
public class EditContentActivity extends BaseActivity {

    TopView topView;
    EditText edit_name;
    ImageView iv_clear_name;
    String name = "";
    /**
     * 0 when no extras are given; in that case no branch in initView or the save handler matches,
     * so saving does nothing.
     */
    int type = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
            name = extras.getString("name");
        }
    }

    @Override
    protected void initView() {
        // 这里处理了图片覆盖状态栏的问题
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_edit_user_name);

        topView = findViewById(R.id.topView_topView);
        topView.setLeftImg(1);
        topView.setRightText(getResources().getString(R.string.save));

        edit_name = findViewById(R.id.edit_name);
        iv_clear_name = findViewById(R.id.iv_clear_name);

        // Type 1 caps typing at 15 characters and type 2 at 50; types 3 and 4 set no length filter
        // here.
        if (type == 1) {
            topView.setTitle(getResources().getString(R.string.user_nick_name));
            edit_name.setHint(getResources().getString(R.string.please_edit_name));
            edit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        } else if (type == 2) {
            topView.setTitle(getResources().getString(R.string.user_sign));
            edit_name.setHint(getResources().getString(R.string.please_edit_sign));
            edit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            edit_name.setMaxEms(40);
        } else if (type == 3) {
            edit_name.setHint(getResources().getString(R.string.please_edit_school));
        } else if (type == 4) {
            topView.setTitle(getResources().getString(R.string.update_remark));
            edit_name.setHint(getResources().getString(R.string.please_remark));
        }

        // Pre-fills the current value and puts the cursor at its end.
        if (!"".equals(name)) {
            edit_name.setText(name);
            edit_name.setSelection(edit_name.getText().toString().length());
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        iv_clear_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText("");
            }
        });

        //点击保存按钮
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                String content = edit_name.getText().toString().trim();
                if (type == 1) {
                    if (TextUtils.isEmpty(content)) {
                        toast(getResources().getString(R.string.nickname_not_null));
                        return;
                    }

                    // The trimmed length must be 2 to 16 characters. For example, "A" is rejected
                    // and "Ab" passes.
                    if (content.length() < 2 || content.length() > 16) {
                        toast(getResources().getString(R.string.name_must_2_15));
                        return;
                    }

                    // Flagged text is reported twice, first with level "5" and then, if the
                    // flagged words are non-empty, again with level "4". The user gets a toast and
                    // the screen stays open.
                    if (MessageCheckUtil.isUpLoad(content)) {
                        //不合法先添加
                        editBadWord("5", MessageCheckUtil.uploadMsg(content), content);
                        String badWords = MessageCheckUtil.uploadMsg(content);
                        if (!TextUtils.isEmpty(badWords))
                            editBadWord("4", badWords, content);
                        toast(R.string.name_is_error);
                    } else {
                        // The returned text comes from MessageCheckUtil.getBadWords(content), not
                        // from the raw input.
                        Intent intent = new Intent();
                        intent.putExtra("data", MessageCheckUtil.getBadWords(content));
                        EditContentActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }

                } else if (type == 2) {
                    // Type 2 has no empty or length check, so an empty signature can be saved.
                    // Flagged text is reported with level "4", once unconditionally and again when
                    // the flagged words are non-empty.
                    if (MessageCheckUtil.isUpLoad(content)) {
                        //不合法先添加
                        editBadWord("4", MessageCheckUtil.uploadMsg(content), content);
                        toast(R.string.name_is_error);
                        String badWords = MessageCheckUtil.uploadMsg(content);
                        if (!TextUtils.isEmpty(badWords))
                            editBadWord("4", badWords, content);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", MessageCheckUtil.getBadWords(content));
                        EditContentActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (type == 3) {
                    // School text is returned trimmed and without any word check.
                    Intent intent = new Intent();
                    intent.putExtra("data", content);
                    EditContentActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else if (type == 4) {
                    // Remarks follow the same rules as nicknames: non-empty, 2 to 16 characters,
                    // and reported as "5" then "4" when flagged.
                    if (TextUtils.isEmpty(content)) {
                        toast(getResources().getString(R.string.remark_not_null));
                        return;
                    }

                    if (content.length() < 2 || content.length() > 16) {
                        toast(getResources().getString(R.string.remark_must_2_15));
                        return;
                    }
                    if (MessageCheckUtil.isUpLoad(content)) {
                        //不合法先添加
                        editBadWord("5", MessageCheckUtil.uploadMsg(content), content);
                        String badWords = MessageCheckUtil.uploadMsg(content);
                        if (!TextUtils.isEmpty(badWords))
                            editBadWord("4", badWords, content);
                        toast(R.string.name_is_error);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", MessageCheckUtil.getBadWords(content));
                        EditContentActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onClickLeft() {
                // Finishes without setResult, so the caller does not get RESULT_OK and should keep
                // its old value.
                finish();
            }
        });

    }

    //上报敏感词
    private void editBadWord(String level, String badWords, String nickName) {
        // Logs the flagged words before reporting them.
        LogUtil.e("badWords >> " + badWords);
        // Sends the report with the stored customer_id, the level, the full text and the flagged
        // words. All callbacks are empty, so failures are ignored and do not affect what the user
        // sees.
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel data) {
            }
        }, SharedPrefsHelper.getValue("customer_id", ""), level, nickName, badWords);
    }

}
