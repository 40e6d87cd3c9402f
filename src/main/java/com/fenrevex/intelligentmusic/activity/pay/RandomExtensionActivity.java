/*
 * Collects a promotion amount for an opus and pays it from the user's coin balance. The price,
 * minimum, opus id and name come from Intent extras and fill the header texts. The entered amount
 * is mirrored into tv_money, which is what the pay button reads. Once the amount passes the empty,
 * numeric and minimum checks and the user confirms, goToPay compares it with the balance and
 * either calls promote or offers the recharge screen. balance starts from the "BALANCE" preference
 * and is overwritten by getMoneyData at start and after a successful recharge.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 随机推广支付
 */

public class RandomExtensionActivity extends BaseActivity {

    EditText edit_money;
    TextView tv_money, tv_tip_min;
    TextView tv_tip;
    TopView topView;
    /**
     * Shown in the rule text; min is also the lowest amount the pay button accepts. getInt gives 0
     * when a key is missing.
     */
    int price, min;
    String name = "";
    String opus_id = "";
    SimpleDialog tipsDialog;

    /**
     * Last known balance that goToPay compares against, so a cached figure is used until
     * getMoneyData answers.
     */
    int               balance  = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the fields keep their defaults of 0 and empty strings.
        if (bundle!=null){
            price = bundle.getInt("price");
            min = bundle.getInt("min");
            opus_id = bundle.getString("opus_id");
            name = bundle.getString("name");

        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_random_extension);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.extension_scheme));
        topView.setLeftImg(1);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText(getResources().getString(R.string.random_extension_title," 《 "+name+" 》"));
        tv_tip_min = (TextView) findViewById(R.id.tv_tip_min);
        tv_tip_min.setText(getResources().getString(R.string.extension_random_rule,min+"",""+price));
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_money.setHint(min+getResources().getString(R.string.least_yi_bai));
        tv_money = (TextView) findViewById(R.id.tv_money);
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every edit into tv_money; the pay handler reads that view, so this
                // watcher is what carries the typed amount to payment.
                tv_money.setText(s.toString());
            }
        });


        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = tv_money.getText().toString().trim();
                // Empty input stops with a prompt before any parsing.
                if (TextUtils.isEmpty(money)){
                    toast(getResources().getString(R.string.edit_money));
                    return;
                }
                try {
                    // Non-numeric text such as "12a" throws and lands in the catch below; the
                    // final local lets the confirm listener pass the parsed value on.
                    final int cost = Integer.parseInt(money);
                    // With min 100, an input of "80" stops here, while "100" is accepted.
                    if (cost < min){
                        toast(getResources().getString(R.string.least_must_min));
                        return;
                    }

                    tipsDialog = new SimpleDialog(RandomExtensionActivity.this)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setLeftText(R.string.cancel)
                            .setRightText(R.string.sure)
                            .setContent(getResources().getString(R.string.cost_money_to_random_extension,""+cost))
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            })
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm dialog stays open here; goToPromote dismisses it
                                    // after a successful reply.
                                    goToPay(cost);
                                }
                            })
                            .showDialog();

                }catch (Exception e){
                    toast("输入信息错误");
                }
            }
        });

        // Seeds balance from the cache, so goToPay has a figure before the network reply arrives.
        balance = SharedPrefsHelper.getValue("BALANCE", Integer.valueOf(0)).intValue();

        getMoneyData();
    }
    private void goToPay(int cost) {
        // Equality is enough: a balance of 100 covers a cost of 100.
        if (balance>=cost){
            //去扣钱
            goToPromote(cost);
        } else {

            tipsDialog = new SimpleDialog(RandomExtensionActivity.this)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setLeftText(R.string.cancel)
                    .setRightText(R.string.sure)
                    .setContent(getResources().getString(R.string.money_is_not_more))
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                        }
                    })
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            Intent intent = new Intent(RandomExtensionActivity.this, CionHallActivity.class);
                            intent.putExtra("KEY_REQUEST_RETURN", true);
                            // Request code 1 is the one onActivityResult checks before refreshing
                            // the balance.
                            startActivityForResult(intent, 1);
                        }
                    })
                    .showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recharge reloads the balance; the user must press pay again
        // afterwards.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getMoneyData();
        }
    }


    /**
     * Fetches the current balance, stores it in the field and caches it under "BALANCE". Failures
     * go to CodeUtil, with null passed when there is no reply model.
     */
    public void getMoneyData() {
        APIService.getBalance(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CodeUtil.getErrorCode(RandomExtensionActivity.this, null);
            }

            @Override
            public void onNext(BalanceResponse cionBalanceModel) {
                if (cionBalanceModel != null && cionBalanceModel.code == 200) {
                    balance = cionBalanceModel.data.balance;
                    SharedPrefsHelper.putValue("BALANCE", Integer.valueOf(balance));
                } else {
                    CodeUtil.getErrorCode(RandomExtensionActivity.this, cionBalanceModel);
                }
            }
        });
    }



    private void goToPromote(final int cost){
        showDialog();
        // Sends the amount as a string with the opus id, followed by the fixed "1" and four empty
        // strings as the remaining arguments.
        APIService.promote(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();

                // On success it closes the confirm dialog, shows a message and returns RESULT_OK
                // to the caller before finishing.
                if (model!=null&&model.code==200){
                    if (tipsDialog!=null)
                        tipsDialog.dismiss();
                    toast(R.string.promote_success);
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ToastUtil.toast(RandomExtensionActivity.this,model);
                }
            }
        }
                , cost+"",opus_id,"1","","","","");
    }
}
