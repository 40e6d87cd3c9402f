/*
 * Shows one transaction received in the launching Intent under the "model" key: the signed amount,
 * a description that may embed one remote image, a type label, a formatted creation time and up to
 * three payees with avatars. initData reads the model, and initView builds every view from it and
 * dereferences it throughout. The type label comes from getString. It prefers the record-type list
 * cached as JSON under "RECORD_TYPE_DATA" in shared preferences and falls back to the built-in
 * code table in getDetailType only when no cache exists.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.TransBean;
import com.fenrevex.intelligentmusic.bean.net.RecordTypeResponse;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.utils.web.UrlImageSpan;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * 交易详情
 */
public class TransDetailActivity extends BaseActivity {

    TopView topView;

    TextView tv_money;
    TextView tv_trans_detail;
    TextView tv_left_money;
    TextView tv_trans_time;
    TextView tv_person_1;
    TextView tv_person_2;
    TextView tv_person_3;
    ImageView iv_user_icon_1;
    ImageView iv_user_icon_2;
    ImageView iv_user_icon_3;
    TextView tv_trans_type;
    RelativeLayout rl_shou_kuan;

    /**
     * Transaction being shown; it stays null until initData runs, and initView reads it with no
     * null check, so the launching Intent must carry it as the "model" extra.
     */
    TransBean model;

    @Override
    protected void initData() {
        super.initData();
        // This must run before initView, which reads fields of model from its first use onward.
        model = (TransBean) getIntent().getSerializableExtra("model");
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_trans_detail);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.trans_detail));
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_trans_detail = (TextView) findViewById(R.id.tv_trans_detail);
        tv_left_money = (TextView) findViewById(R.id.tv_left_money);
        tv_trans_time = (TextView) findViewById(R.id.tv_trans_time);
        tv_person_1 = (TextView) findViewById(R.id.tv_person_1);
        tv_person_2 = (TextView) findViewById(R.id.tv_person_2);
        tv_person_3 = (TextView) findViewById(R.id.tv_person_3);
        iv_user_icon_1 = (ImageView) findViewById(R.id.iv_user_icon_1);
        iv_user_icon_2 = (ImageView) findViewById(R.id.iv_user_icon_2);
        iv_user_icon_3 = (ImageView) findViewById(R.id.iv_user_icon_3);
        tv_trans_type = (TextView) findViewById(R.id.tv_trans_type);
        // The label depends on model.type, so it can only be set after initData has filled model.
        tv_trans_type.setText(getString());
        rl_shou_kuan = (RelativeLayout) findViewById(R.id.rl_shou_kuan);

        // Positive amounts get an explicit "+"; zero and negative values are printed as they are,
        // and a negative one already carries its own minus sign.
        if (model.money > 0) {
            tv_money.setText("+" + model.money);
        } else {
            tv_money.setText("" + model.money);
        }
        String detail = model.detail;

        // The description may hold one image token between the first "{{" and the first "}}"; the
        // token becomes an inline image and the text on both sides is kept.
        if (detail.contains("{{")) {
            int firstIndex = detail.indexOf("{{");
            String firstString = detail.substring(0, firstIndex);
            int endIndex = detail.indexOf("}}");
            // end is taken before the check below; when "}}" is absent, endIndex is -1, the check
            // fails and end goes unused.
            String end = detail.substring(endIndex + 2, detail.length());
            // The text is treated as a token only when "}}" comes after "{{"; otherwise the raw
            // description is shown unchanged.
            if (detail.length() > endIndex && endIndex > firstIndex) {
                // The image key starts three characters after "{{", skipping both braces and one
                // more character. For "Got {{xabc}} gift", firstIndex is 4 and endIndex is 10, so
                // draw is "abc" and dd is "Got " + " " + " gift".
                String draw = detail.substring(firstIndex + 3, endIndex);
                String dd = firstString + " " + end;
                // firstLength is the index of the single space inserted between the two halves,
                // and the image span replaces that space; in the example above it is 4, so the
                // span covers characters 4 to 5.
                int firstLength = firstString.length();
                SpannableString spannableString = new SpannableString(dd);
                //下载图片
                UrlImageSpan urlImageSpan = new UrlImageSpan(this, OssUtils.getRealUrl(draw, 1), tv_trans_detail);
                spannableString.setSpan(urlImageSpan, firstLength, firstLength + 1,
                        0);
                tv_trans_detail.setText(spannableString);
            } else {
                tv_trans_detail.setText(model.detail);
            }
        } else {
            tv_trans_detail.setText(model.detail);
        }
        tv_trans_time.setText(TimeUtils.getFormatRecordTime(model.create_time));
        // With no payees the whole payee row is hidden. Otherwise slot n is shown when at least n
        // payees exist and hidden when fewer do, and payees after the third are not displayed.
        if (model.payee.size() == 0) {
            rl_shou_kuan.setVisibility(View.GONE);
        } else {
            if (model.payee.size() >= 1) {
                tv_person_1.setVisibility(View.VISIBLE);
                iv_user_icon_1.setVisibility(View.VISIBLE);
                tv_person_1.setText(model.payee.get(0).name);
                // An empty icon key shows the bundled default avatar; otherwise
                // OssUtils.getRealUrl turns the key into a URL and Glide loads it into the slot.
                if (TextUtils.isEmpty(model.payee.get(0).icon)) {
                    iv_user_icon_1.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(TransDetailActivity.this).load(OssUtils.getRealUrl(model.payee.get(0).icon, 1)).into(iv_user_icon_1);
                }
            } else {
                tv_person_1.setVisibility(View.GONE);
                iv_user_icon_1.setVisibility(View.GONE);
            }
            if (model.payee.size() >= 2) {
                tv_person_2.setVisibility(View.VISIBLE);
                iv_user_icon_2.setVisibility(View.VISIBLE);
                tv_person_2.setText(model.payee.get(1).name);
                if (TextUtils.isEmpty(model.payee.get(1).icon)) {
                    iv_user_icon_2.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(TransDetailActivity.this).load(OssUtils.getRealUrl(model.payee.get(1).icon, 1)).into(iv_user_icon_2);
                }
            } else {
                tv_person_2.setVisibility(View.GONE);
                iv_user_icon_2.setVisibility(View.GONE);
            }
            if (model.payee.size() >= 3) {
                tv_person_3.setVisibility(View.VISIBLE);
                iv_user_icon_3.setVisibility(View.VISIBLE);
                tv_person_3.setText(model.payee.get(2).name);
                if (TextUtils.isEmpty(model.payee.get(2).icon)) {
                    iv_user_icon_3.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(TransDetailActivity.this).load(OssUtils.getRealUrl(model.payee.get(2).icon, 1)).into(iv_user_icon_3);
                }
            } else {
                tv_person_3.setVisibility(View.GONE);
                iv_user_icon_3.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Built-in table from model.type codes to localized labels, used only when no server list is
     * cached; a code not listed returns "", so the type view is left blank.
     */
    private String getDetailType() {
        String typeString = "";
        switch (model.type) {
            case 1:
                typeString = getResources().getString(R.string.chong_zhi_ru_zhang);
                //1 充值入账
                break;
            case 2:
                typeString = getResources().getString(R.string.zuo_pin_shou_yi);
                //2 作品收益
                break;
            case 3:
                typeString = getResources().getString(R.string.task_shou_yi);
                //3 任务收益
                break;
            case 4:
                typeString = getResources().getString(R.string.ban_quan);
                //4 版权
                break;
            case 5:
                typeString = getResources().getString(R.string.msg_shou_yi);
                //5 消息
                break;
            case 6:
                typeString = getResources().getString(R.string.guanming);
                //6 冠名
                break;
            case 100:
                typeString = getResources().getString(R.string.gift_zhi_chu);
                //100 送礼支出
                break;
            case 101:
                typeString = getResources().getString(R.string.task_zhi_chu);
                //101 任务支出
                break;
            case 110:
                typeString = getResources().getString(R.string.msg_zhi_chu);
                //110 消息支出
                break;
            case 111:
                typeString = getResources().getString(R.string.system_send);
                //111 系统赠送
                break;
            case 130:
                typeString = getResources().getString(R.string.dui_huan_one_to_one);
                //130 兑换
                break;
            case 170:
                typeString = getResources().getString(R.string.liang_sheng_tou_piao);
                //170 良声・投票
                break;
        }
        return typeString;
    }

    /**
     * Resolves the label for model.type. A non-empty cache, written by
     * TransRecordActivity.getRecordType, is parsed and searched in order for the first entry with
     * the same type. If no entry matches, the result is "" and the built-in table is not
     * consulted.
     */
    private String getString() {
        String typeString = "";
        String lc = SharedPrefsHelper.getValue("RECORD_TYPE_DATA", "");
        if (TextUtils.isEmpty(lc)) {
            //使用默认的
            return getDetailType();
        } else {
            RecordTypeResponse recordTypeResponse = new Gson().fromJson(lc, RecordTypeResponse.class);
            for (int i = 0; i < recordTypeResponse.data.size(); i++) {
                if (model.type == recordTypeResponse.data.get(i).type) {
                    typeString = recordTypeResponse.data.get(i).name;
                    break;
                }
            }
        }
        return typeString;
    }

}
