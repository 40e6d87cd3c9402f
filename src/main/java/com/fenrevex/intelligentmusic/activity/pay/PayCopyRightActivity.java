package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.IdentityCardActivity;
import com.fenrevex.intelligentmusic.activity.settings.IdentityVerificationActivity;
import com.fenrevex.intelligentmusic.activity.settings.ShiMingActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CopyrightCostModel;
import com.fenrevex.intelligentmusic.bean.CopyrightResultModel;
import com.fenrevex.intelligentmusic.bean.net.AuthInfoResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 版权
 */

public class PayCopyRightActivity extends BaseActivity {

    /**
     * Request code for the recharge screen; onActivityResult reloads cost data only for this code
     * together with RESULT_OK.
     */
    private static final int CODE_TO_CHARGE = 1001;
    private boolean ci;
    private boolean qu;
    /**
     * Label of the chosen part, filled by setInfo and searched for by getTitleDetail to find the
     * highlighted range; it stays empty when neither flag is set.
     */
    private String type = "";

    /**
     * Holds whichever prompt dialog was shown last, so its listeners and onDestroy can dismiss it.
     */
    private SimpleDialog mTipsDialog;

    private TopView mTopView;
    /**
     * Price and balance data from getCopyrightCost; while it is null, checkCost only shows the
     * network toast.
     */
    private CopyrightCostModel.CopyrightCost mCopyrightCost;
    /**
     * Amount to charge, computed in setInfo and sent as a string to applyCopyright.
     */
    private int mCost;
    private TextView tv_tip;
    private TextView mMoney;
    private View mPay;
    private String sing_name;
    private int copyrightType = 0;
    private String mOpusId;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Both flags default to false when absent, which sends setInfo into its
            // nothing-selected branch.
            ci = intent.getBooleanExtra("ci", false);
            qu = intent.getBooleanExtra("qu", false);
            sing_name = intent.getStringExtra("sing_name");
            // Opus identifier, passed unchanged to applyCopyright.
            mOpusId = intent.getStringExtra("KEY_OPUS_ID");

            LogUtil.e("ci  >>>>>> " + ci + "   qu >>>> " + qu);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_copy_right);
        mTopView = (TopView) findViewById(R.id.topView);
        mTopView.setTitle(getResources().getString(R.string.pay_copy_righting));
        mTopView.setLeftImg(1);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

        mMoney = (TextView) findViewById(R.id.money_cost);
        mPay = findViewById(R.id.rl_pay);
        // Stays disabled until setInfo has price data, so the button cannot run checkCost against
        // an unset mCost.
        mPay.setEnabled(false);

        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCost();
            }
        });

        // Started here because the button only becomes usable once the cost reply arrives.
        getCost();
    }

    private void checkCost() {
        // Null until getCost gets a 200 reply that carries data.
        if (mCopyrightCost != null) {
            //首先判断钱够不够 够的话，判断实名没有没 没有实名需要认证  如果认证了 就直接扣钱，显示成功页面
            int balance;
            try {
                // The balance arrives as a string; a non-numeric value stops here with the network
                // toast instead of being compared.
                balance = Integer.parseInt(mCopyrightCost.balance);
            } catch (Exception e) {
                e.printStackTrace();
                toast(R.string.net_not_work);
                return;
            }
            // Equal amounts pass: mCost 30 with balance 30 goes on, while mCost 31 falls to the
            // recharge prompt below.
            if (mCost <= balance) {

                // The cached status is written by getAuthInfo; only "2" goes straight to the
                // purchase, and "0" is used when nothing has been cached yet.
                if ("2".equals(SharedPrefsHelper.getValue("AUTH_STATUS", "0"))) {

                    showDialog();
                    APIService.applyCopyright(new Observer<CopyrightResultModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissDialog();
                            toast(R.string.net_not_work);
                        }

                        @Override
                        public void onNext(CopyrightResultModel resultModel) {
                            dismissDialog();
                            if (resultModel != null) {
                                // A 200 reply shows a dialog that cannot be cancelled, so the only
                                // way out is Finish, which returns RESULT_OK to the caller.
                                if (resultModel.code == 200) {
                                    mTipsDialog = new SimpleDialog(PayCopyRightActivity.this)
                                            .setDialogCancelable(false)
                                            .setDialogCanceledOnTouchOutside(false)
                                            .setContent(getString(R.string.pay_copy_right_success))
                                            .setLeftTextTemp()
                                            .setRightText(R.string.finish)
                                            .setRightListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTipsDialog.dismiss();
                                                    Intent intent1 = new Intent();
                                                    setResult(RESULT_OK, intent1);
                                                    finish();
                                                }
                                            })
                                            .setUnderLine(4)
                                            .showDialog();
                                } else if (resultModel.code == 402) {
                                    // A 402 reply asks for identity verification even though the
                                    // local status was "2", offering the same choices as the local
                                    // prompt below.
                                    mTipsDialog = new SimpleDialog(PayCopyRightActivity.this)
                                            .setDialogCancelable(true)
                                            .setDialogCanceledOnTouchOutside(true)
                                            .setContent(getString(R.string.request_identify))
                                            .setLeftText(R.string.cancel)
                                            .setRightText(R.string.ren_zheng)
                                            .setLeftListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTipsDialog.dismiss();
                                                }
                                            })
                                            .setRightListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTipsDialog.dismiss();
                                                    goToIdentify();
                                                }
                                            })
                                            .showDialog();
                                } else if (resultModel.code == 404) {
                                    // A 404 reply shows the apply-failed message, and its Finish
                                    // button ends the screen with RESULT_OK in the same way as the
                                    // success case.
                                    String haveCopyright = resultModel.haveCopyright;
                                    if ("1".equals(haveCopyright)) {
                                    } else if ("2".equals(haveCopyright)) {
                                    }
                                    mTipsDialog = new SimpleDialog(PayCopyRightActivity.this)
                                            .setDialogCancelable(false)
                                            .setDialogCanceledOnTouchOutside(false)
                                            .setContent(getString(R.string.apply_copyright_failed))
                                            .setLeftTextTemp()
                                            .setRightText(R.string.finish)
                                            .setRightListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mTipsDialog.dismiss();
                                                    Intent intent1 = new Intent();
                                                    setResult(RESULT_OK, intent1);
                                                    finish();
                                                }
                                            })
                                            .showDialog();
                                } else {
                                    // Any other reply code is shown through the model-aware toast.
                                    toast(resultModel);
                                }
                            } else {
                                toast(R.string.net_not_work);
                            }
                        }
                    }, Integer.toString(mCost), mOpusId, Integer.toString(copyrightType));

                } else {

                    // The local status is not "2", so verification is offered; goToIdentify picks
                    // the screen from the cached status and type.
                    mTipsDialog = new SimpleDialog(PayCopyRightActivity.this)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setContent(getString(R.string.request_identify))
                            .setLeftText(R.string.cancel)
                            .setRightText(R.string.ren_zheng)
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                }
                            })
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTipsDialog.dismiss();
                                    goToIdentify();
                                }
                            })
                            .showDialog();

                }
            } else {
                // The balance is too low: confirming opens the recharge screen and asks for a
                // result, so onActivityResult can reload the figures.
                mTipsDialog = new SimpleDialog(PayCopyRightActivity.this)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setLeftText(R.string.cancel)
                        .setRightText(R.string.sure)
                        .setContent(R.string.money_is_not_more)
                        .setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTipsDialog.dismiss();
                            }
                        })
                        .setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTipsDialog.dismiss();
                                Intent intent1 = new Intent(PayCopyRightActivity.this, CionHallActivity.class);
                                intent1.putExtra("KEY_REQUEST_RETURN", true);
                                startActivityForResult(intent1, CODE_TO_CHARGE);
                            }
                        })
                        .showDialog();
            }
        } else {
            toast(R.string.net_not_work);
        }

    }

    private void getCost() {
        // The loading dialog is closed in both callbacks before getAuthInfo opens its own.
        showDialog();
        APIService.getCopyrightCost(new Observer<CopyrightCostModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                toast(R.string.net_not_work);

                // Auth info is fetched even when the cost request fails, so the cached status is
                // still refreshed.
                getAuthInfo();

            }

            @Override
            public void onNext(CopyrightCostModel costModel) {
                dismissDialog();

                // Called before the cost reply is examined, so the verification status is
                // refreshed whatever the reply code is.
                getAuthInfo();

                if (costModel != null) {
                    if (costModel.code == 200) {
                        if (costModel.data != null) {
                            mCopyrightCost = costModel.data;
                            // Only a 200 reply with data reaches setInfo; any other outcome leaves
                            // the pay button as it was.
                            setInfo();
                        } else {
                            toast(R.string.net_not_work);
                        }
                    } else {
                        toast(costModel);
                    }

                } else {
                    toast(R.string.net_not_work);
                }
            }
        });
    }

    /**
     * Caches the server's verification status and type under "AUTH_STATUS" and "AUTH_TYPE", the
     * keys that checkCost and goToIdentify read. A failed request or a non-200 reply leaves the
     * earlier cached values in place.
     */
    private void getAuthInfo() {
        showDialog();
        APIService.authInfo(new Observer<AuthInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(AuthInfoResponse response) {
                dismissDialog();

                if (response != null) {
                    if (response.code == 200) {

                        // Nothing is written when the auth object is absent, so the previously
                        // cached status remains.
                        if (response.data.auth != null) {

                            SharedPrefsHelper.putValue("AUTH_STATUS", response.data.auth.status);

                            SharedPrefsHelper.putValue("AUTH_TYPE", response.data.auth.type);

                        }

                    }
                }
            }
        });
    }

    private void setInfo() {
        // Enabled up front; a price parse failure in any branch below disables it again.
        mPay.setEnabled(true);

        if (ci && qu) {
            copyrightType = 3;
            try {
                mCost = Integer.parseInt(mCopyrightCost.lyric) + Integer.parseInt(mCopyrightCost.melody);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback 100 is only displayed, because payment is disabled in this case.
                mCost = 100;
                mPay.setEnabled(false);
            }
            if (LanguageUtil.MachineLanguageIsCH()) {
                // The two labels are joined with an ideographic comma when the device language is
                // Chinese and with an ASCII comma otherwise.
                type = getString(R.string.qu_string) + "、" + getString(R.string.ci_string);
            } else {
                type = getString(R.string.qu_string) + "," + getString(R.string.ci_string);
            }

        } else if (qu) {
            // 版权类型(0 ：暂不购买| 1：曲 | 2：歌词 | 3：曲+歌词）
            copyrightType = 1;
            try {
                mCost = Integer.parseInt(mCopyrightCost.melody);
            } catch (Exception e) {
                e.printStackTrace();
                mCost = 100;
                mPay.setEnabled(false);
            }
            type = getString(R.string.qu_string);
        } else if (ci) {
            copyrightType = 2;
            try {
                mCost = Integer.parseInt(mCopyrightCost.lyric);
            } catch (Exception e) {
                e.printStackTrace();
                mCost = 100;
                mPay.setEnabled(false);
            }
            type = getString(R.string.ci_string);
        } else {
            // Neither flag is set, so there is nothing to buy: the cost is zero, the user is asked
            // to select one, and payment stays off.
            copyrightType = 0;
            mCost = 0;
            toast(R.string.select_one);
            mPay.setEnabled(false);
        }

        // Shows the cost computed by whichever branch ran above.
        mMoney.setText(Integer.toString(mCost));

        // The tip embeds the song name and the type label, and getTitleDetail then colours it.
        String s = getResources().getString(R.string.pay_copy_right_tip, sing_name, type);
        tv_tip.setText(getTitleDetail(s));

    }

    /**
     * Splits the text into three coloured spans: the text before the first occurrence of type,
     * type itself, and the rest. With an empty type, indexOf returns 0, so s and e are both 0 and
     * the whole text takes the third span's colour.
     */
    public Spannable getTitleDetail(String string) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        int s = string.indexOf(type);
        int e = s + type.length();
        int length = string.length();
        // 设置字体颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), 0, s, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#fc00ff")), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#837b96")), e, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any prompt still showing, so it is not left attached to a destroyed window.
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the recharge screen reloads cost and balance; cancelling
        // keeps the old figures.
        if (requestCode == CODE_TO_CHARGE && resultCode == RESULT_OK) {
            getCost();
        }
    }

    /**
     * Chooses a verification screen from the cached values. Status "0", which is also the default
     * when nothing is stored, opens ShiMingActivity. Otherwise AUTH_TYPE "1" opens
     * IdentityCardActivity, and any other type, including an unset one, opens
     * IdentityVerificationActivity.
     */
    private void goToIdentify() {
        String status = SharedPrefsHelper.getValue("AUTH_STATUS", "0");
        if ("0".equals(status)) { //没有实名，先实名
            Intent intent = new Intent(PayCopyRightActivity.this, ShiMingActivity.class);
            startActivity(intent);
        } else {
            String type = SharedPrefsHelper.getValue("AUTH_TYPE", "");
            if ("1".equals(type)) {
                Intent intent = new Intent(PayCopyRightActivity.this, IdentityCardActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(PayCopyRightActivity.this, IdentityVerificationActivity.class);
                startActivity(intent);
            }
        }
    }

}
