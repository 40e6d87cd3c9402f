/*
 * Shows one ad order passed in through Intent extras and lets the user accept or reject it while
 * it is unanswered. initData copies the extras into fields, initView fills the views from them and
 * wires the two buttons, and setUiState picks which views show for the current state. Accepting or
 * rejecting calls APIService.orderDeal. On a 200 reply the local state moves to 10 or 20 and the
 * screen is redrawn; otherwise the state stays and the buttons remain.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.dialog.EditJuJueCaseDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class LookADActivity extends BaseActivity {

    TopView topView;
    TextView tv_time, tv_state;
    TextView tv_ju_jue_tip, tv_ju_jue_case;
    ImageView iv_icon;
    TextView tv_company_info, tv_tou_fang_detail, tv_money;
    LinearLayout ll_yu_e;
    TextView tv_yu_e;
    LinearLayout ll_select_state;
    TextView tv_ju_jue, tv_pass;

    /**
     * These fields are filled from the extras in initData. initView reads name, time, icon,
     * introduce, title_reason and money, so they must be set before it runs.
     */
    String id;
    String name;
    String icon;
    //  0--未反馈    10：接收    20：拒绝
    int state;
    int money;
    String time;
    String title_reason;
    String refuse_reason;
    String introduce;
    /**
     * Read from the extras; inside getConfrim the parameter named type hides this field.
     */
    int type;

    /**
     * Created once in initView and reused for every reject tap.
     */
    EditJuJueCaseDialog dialog;

    @Override
    protected void initData() {
        super.initData();

        // With no extras every field keeps its default: strings stay null and state is 0, so the
        // unanswered layout with both buttons is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            icon = bundle.getString("icon");
            type = bundle.getInt("type");
            time = bundle.getString("time");
            state = bundle.getInt("state");
            money = bundle.getInt("money");
            title_reason = bundle.getString("title_reason");
            refuse_reason = bundle.getString("refuse_reason");
            introduce = bundle.getString("introduce");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_look_ad);

        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(name);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(time);
        tv_state = (TextView) findViewById(R.id.tv_state);

        tv_ju_jue_tip = (TextView) findViewById(R.id.tv_ju_jue_tip);
        tv_ju_jue_case = (TextView) findViewById(R.id.tv_ju_jue_case);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // A null or empty icon falls back to the launcher icon instead of a network load.
        if (TextUtils.isEmpty(icon)) {
            iv_icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            Glide.with(this).load(OssUtils.getRealUrl(icon, 1)).into(iv_icon);
        }

        dialog = new EditJuJueCaseDialog(this, R.style.my_dialog);

        tv_company_info = (TextView) findViewById(R.id.tv_company_info);
        tv_company_info.setText(introduce);
        tv_tou_fang_detail = (TextView) findViewById(R.id.tv_tou_fang_detail);
        tv_tou_fang_detail.setText(title_reason);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // The amount is shown as a plain integer, e.g. 50 becomes "50".
        tv_money.setText(money + "");

        ll_yu_e = (LinearLayout) findViewById(R.id.ll_yu_e);
        tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);

        ll_select_state = (LinearLayout) findViewById(R.id.ll_select_state);
        tv_ju_jue = (TextView) findViewById(R.id.tv_ju_jue);
        tv_pass = (TextView) findViewById(R.id.tv_pass);

        tv_ju_jue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the dialog's listener. Confirming closes the dialog and sends
                // type "2" with the entered reason.
                dialog.updateDialog();
                dialog.setMyDialogInterface(new EditJuJueCaseDialog.MyDialogInterface() {
                    @Override
                    public void onClick(String case1) {
                        dialog.dismiss();
                        getConfrim("2", case1);
                    }
                });
            }
        });
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sends type "1" with an empty reason.
                getConfrim("1", "");
            }
        });
        setUiState();
    }

    /**
     * Maps state to the visible views. State 0 shows only the accept and reject buttons. State 10
     * shows the agreed label and the stored BALANCE value, which is 0 if unset. State 20 shows the
     * rejected label and refuse_reason. Any other value matches no case and leaves the views as
     * the layout set them.
     */
    private void setUiState() {
        switch (state) {
            case 0:
                tv_state.setVisibility(View.GONE);
                tv_ju_jue_tip.setVisibility(View.GONE);
                tv_ju_jue_case.setVisibility(View.GONE);

                ll_yu_e.setVisibility(View.GONE);

                ll_select_state.setVisibility(View.VISIBLE);
                break;
            case 10:
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(getResources().getString(R.string.alread_agree));
                tv_state.setTextColor(getResources().getColor(R.color.ad_agree_font_color));

                tv_ju_jue_tip.setVisibility(View.GONE);
                tv_ju_jue_case.setVisibility(View.GONE);

                ll_yu_e.setVisibility(View.VISIBLE);
                tv_yu_e.setText(SharedPrefsHelper.getValue("BALANCE", 0) + "");

                ll_select_state.setVisibility(View.GONE);
                break;
            case 20:
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(getResources().getString(R.string.alread_rejuse));
                tv_state.setTextColor(getResources().getColor(R.color.ad_ju_jue_font_color));

                tv_ju_jue_tip.setVisibility(View.VISIBLE);
                tv_ju_jue_case.setVisibility(View.VISIBLE);
                tv_ju_jue_case.setText(refuse_reason);

                ll_yu_e.setVisibility(View.GONE);
                ll_select_state.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 用户响应广告
     */
    private void getConfrim(final String type, final String reason) {
        // A progress dialog covers the request; both onNext and onError close it before doing
        // anything else.
        showDialog();
        APIService.orderDeal(new Observer<BaseModel>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model != null && model.code == 200) {
                    // On success, "1" moves state to 10, and "2" moves it to 20 and keeps the
                    // reason for display. setUiState then hides the buttons, so the order cannot
                    // be answered again from this screen.
                    if ("1".equals(type)) {
                        state = 10;
                    } else if ("2".equals(type)) {
                        state = 20;
                        refuse_reason = reason;
                    }
                    setUiState();
                } else {
                    // On failure the state is unchanged, so the buttons stay visible for another
                    // try.
                    ToastUtil.toast(LookADActivity.this, model);
                }
            }

            @Override
            public void onCompleted() {
            }
        }, id, type, reason);
    }
}
