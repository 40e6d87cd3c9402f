/*
 * Shows the user's own invite code from shared preferences, copies it to the clipboard on request,
 * and links to the screen for binding someone else's code. The code is read once in initView, so
 * both the label and the copy action use that snapshot.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class MyInviteCodeActivity extends BaseActivity {
    TopView topView;
    TextView tv_invite_code;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_invite_code);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.friend_lian));
        // The right-hand text opens InviteCodeBindActivity, and the left icon closes this screen.
        topView.setRightText(getResources().getString(R.string.go_to_bind));

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                Intent in = new Intent(MyInviteCodeActivity.this, InviteCodeBindActivity.class);
                startActivity(in);
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        final String myInviteCode = SharedPrefsHelper.getValue(SharedPrefsHelper.INVITE_CODE, "");

        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_invite_code.setText(myInviteCode);

        findViewById(R.id.tv_copy).setOnClickListener(view -> {
            // With no stored code the copy button does nothing, not even a toast.
            if (!TextUtils.isEmpty(myInviteCode)) {
                cm.setText(myInviteCode);
                toast(getResources().getString(R.string.copy_success));
            }
        });
    }
}
