/*
 * Lets the user bind to someone else's invite code in two server round trips, then shows the bound
 * state. A tap on the confirm button sends the trimmed code to checkBind. On success, checkBind
 * keeps the returned display text in inviteInfo and opens a confirmation dialog. Confirming calls
 * gotobind with the returned customer id. A 200 reply hides the input panel, shows the finished
 * panel, and stores the bound flag and display text in shared preferences. getState reads those
 * same keys on start, so a bound user sees the finished panel on every later visit.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.InviteResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class InviteCodeBindActivity extends BaseActivity {
    int type = 0;
    /**
     * Set by checkBind from a successful lookup and read by gotobind after the server confirms the
     * bind, so the lookup must run first or the finished text shows an empty name.
     */
    String inviteInfo = "";
    TopView topView;
    RelativeLayout ll_bind_finish;
    TextView tv_content;
    RelativeLayout rl_edit;
    EditText edit_code;
    TextView tv_sure;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_bind_invite_code);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.friend_lian));

        ll_bind_finish = (RelativeLayout) findViewById(R.id.ll_bind_finish);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        edit_code = (EditText) findViewById(R.id.edit_code);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        // Blank or whitespace-only input only shows a prompt toast, and no request is sent.
        tv_sure.setOnClickListener(view -> {
            String s = edit_code.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                toast(getResources().getString(R.string.edit_invite_code));

            } else {
                checkBind(s);
            }

        });
        // Runs last because it toggles the panels found above.
        getState();

    }

    /**
     * Colors the text between the first and last space differently from the parts before and after
     * it. Example: for "Used Ann ok", start is 4, start1 is 8 and end is 11. So 0–4 and 8–11 get
     * the first color and 4–8 (" Ann") gets the second. The callers wrap the name in single
     * spaces, which gives at least two spaces. With no space at all, indexOf returns -1 and
     * setSpan throws on the negative range.
     */
    public Spannable getTitleDetail(String aboutStr) {
        int start = aboutStr.indexOf(" ");
        int end = aboutStr.length();
        int start1 = aboutStr.lastIndexOf(" ");//你已经使用[sd]推荐,完成绑定.
        SpannableStringBuilder builder = new SpannableStringBuilder(aboutStr);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#221c30")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f804fe")), start, start1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#221c30")), start1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    private void getState() {


        // A missing key reads as 0, so a user with no stored status is treated as unbound and gets
        // the input panel.
        boolean inviter = SharedPrefsHelper.getValue(SharedPrefsHelper.INVITER_STATUS, 0) == 0;
        if (inviter) {
            ll_bind_finish.setVisibility(View.GONE);
            rl_edit.setVisibility(View.VISIBLE);
        } else {
            ll_bind_finish.setVisibility(View.VISIBLE);
            rl_edit.setVisibility(View.GONE);
            String inviter_info = SharedPrefsHelper.getValue(SharedPrefsHelper.INVITER_INFO, "");
            // The spaces around the name are what getTitleDetail uses to find the highlighted
            // part.
            String finish_bind_invite = getResources().getString(R.string.you_alread_use) + " " + inviter_info + " " + getResources().getString(R.string.finish_bind_invite);
            tv_content.setText(getTitleDetail(finish_bind_invite));
        }
    }

    /**
     * Sends the bind request for the customer id that the lookup returned, reusing inviteInfo from
     * that lookup for the finished text.
     */
    private void gotobind(String s) {
        Observer<BaseModel> observer = new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Only code 200 counts as success. Any other reply shows the server's msg, and a
                // null reply falls back to the network toast.
                if (baseModel != null && baseModel.code == 200) {
                    toast(getResources().getString(R.string.bind_success));
                    ll_bind_finish.setVisibility(View.VISIBLE);
                    rl_edit.setVisibility(View.GONE);
                    String finish_bind_invite = getResources().getString(R.string.you_alread_use) + " " + inviteInfo + " " + getResources().getString(R.string.finish_bind_invite);

                    tv_content.setText(getTitleDetail(finish_bind_invite));

                    // Status 1 makes getState show the finished panel next time, and INVITER_INFO
                    // supplies the name for that text.
                    SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_STATUS, 1);
                    SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_INFO, inviteInfo);
                } else if (baseModel != null) {
                    toast(baseModel.msg);
                } else {
                    toast(getResources().getString(R.string.net_not_work));
                }

            }
        };
        APIService.bindInviteInfo(observer, s);
    }

    /**
     * Kept in a field so the button lambdas, built in the same chain that creates the dialog, can
     * dismiss it when clicked, by which time the assignment has finished.
     */
    SimpleDialog mTipsDialog;

    private void checkBind(String s) {
        Observer<InviteResponse> o = new Observer<InviteResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(InviteResponse inviteResponse) {
                // A 200 reply carries both the display text and customer_id. The text is stored
                // now so the finished panel can show it once binding succeeds.
                if (inviteResponse != null && inviteResponse.code == 200) {
                    inviteInfo = inviteResponse.data.str;
                    String contentStr = getResources().getString(R.string.sure_bind) + " " + inviteResponse.data.str + " " + getResources().getString(R.string.dialog_finish_bind_invite);
                    mTipsDialog = new SimpleDialog(InviteCodeBindActivity.this)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setContent(contentStr)
                            .setLeftText(R.string.cancel)
                            .setLeftListener(v -> {
                                mTipsDialog.dismiss();
                            })
                            .setRightText(R.string.sure)
                            .setRightListener(view -> {
                                mTipsDialog.dismiss();
                                // Binding starts only from this button. Cancel, back or a tap
                                // outside just dismisses the dialog with nothing sent.
                                gotobind(inviteResponse.data.customer_id);
                            })
                            .showDialog();
                } else if (inviteResponse != null) {
                    toast(inviteResponse.msg);
                } else {
                    // A null lookup reply shows the invalid-code toast, unlike gotobind, which
                    // shows the network toast in that case.
                    toast(getResources().getString(R.string.invite_code_error));
                }

            }
        };


        APIService.getInviteInfo(o, s);
    }
}
