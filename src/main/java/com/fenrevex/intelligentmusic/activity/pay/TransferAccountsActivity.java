/*
 * Runs a transfer of coins from the current user to one friend, starting from the name, id and
 * icon passed in the launching intent and then replacing them with the friend's profile fetched
 * from the server. On confirm, the click handler checks the amount and message and screens the
 * message for flagged words, then goToPay compares the amount with the balance cached under
 * "BALANCE". If the balance covers it, payMoney sends the transfer, stores the new balance and
 * returns RESULT_OK with the amount and message to the caller. Otherwise a dialog offers a
 * recharge screen, and getMoneyData reloads the balance when that screen returns OK. The fields
 * cost and content carry the click handler's values into payMoney's callback.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserInfoResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 转账界面
 */

public class TransferAccountsActivity extends BaseActivity {
    TopView topView;
    ImageView iv_icon, iv_sex;
    TextView tv_name;
    EditText edit_money, edit_content;

    /**
     * name, friendId and friendIcon start from the intent extras, and getfriendInfo overwrites
     * name and friendIcon; sex is only ever filled from the server, so the sex icon stays hidden
     * until the profile arrives.
     */
    String name = "";
    String friendId = "";
    String friendIcon = "";
    String sex = "";

    /**
     * cost holds the parsed amount from the click handler and is read later by goToPay and by
     * payMoney's success callback; content is the trimmed message returned to the caller.
     */
    int cost = 0;
    String content = "";
    /**
     * balance is this screen's copy of the cached balance; only getMoneyData changes it
     * afterwards, and payMoney updates the preference but not this field.
     */
    int balance = 0;

    SimpleDialog tipsDialog;

    @Override
    protected void initData() {
        super.initData();
        // Without extras the three fields keep their empty defaults; a missing key inside an
        // existing bundle gives null instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            friendId = bundle.getString("friendId");
            friendIcon = bundle.getString("icon");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_transfer_account);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.zhuan_zhang));
        // The balance is read once here, so goToPay compares against the value cached when the
        // screen opened.
        balance = SharedPrefsHelper.getValue("BALANCE", 0);

        iv_icon = findViewById(R.id.iv_icon);
        iv_sex = findViewById(R.id.iv_sex);
        tv_name = findViewById(R.id.tv_name);

        edit_money = findViewById(R.id.edit_money);
        edit_content = findViewById(R.id.edit_content);

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String moneyStr = edit_money.getText().toString().trim();
                content = edit_content.getText().toString().trim();
                // An empty amount stops here with a prompt, before any check of the message.
                if (TextUtils.isEmpty(moneyStr)) {
                    toast(getResources().getString(R.string.edit_money));
                    return;
                }

                //判断留言里面是否含有敏感词汇
                if (MessageCheckUtil.isUpLoad(content)) {
                    String str = MessageCheckUtil.uploadMsg(content);
                    addBadWords(content, str);
                    toast(R.string.name_is_error);
                    return;
                }

                // Flagged words found in the friend's name are only reported and do not stop the
                // transfer.
                String str = MessageCheckUtil.uploadMsg(name);
                if (!TextUtils.isEmpty(str)) {
                    addBadWords(content, str);
                }

                // parseInt throws on text such as "12.5" or on values past the int range such as
                // "99999999999", and the catch shows the input-error toast. Anything thrown inside
                // goToPay lands in the same catch and shows the same toast.
                try {
                    cost = Integer.parseInt(moneyStr);
                    goToPay();
                } catch (Exception e) {
                    toast("输入信息错误");
                }
            }
        });
        setUi();
        getfriendInfo();
    }

    /**
     * The report is sent without waiting for a reply: all three callbacks are empty, so a failed
     * report is silently dropped.
     */
    private void addBadWords(String name, String str) {
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "8", name, str);
    }

    /**
     * Shows the loading dialog and sends cost as text with friendId. Both callbacks dismiss the
     * dialog. On code 200 the new balance is cached, the screen finishes with result -1, which is
     * RESULT_OK, and the extras "money" and "content" go back to the caller. Any other reply goes
     * to CodeUtil for error handling.
     */
    private void payMoney() {
        showDialog();
        String moneyStr = cost + "";
        APIService.transfer(new Observer<BalanceResponse>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(TransferAccountsActivity.this, null);
            }

            @Override
            public void onNext(BalanceResponse baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    SharedPrefsHelper.putValue("BALANCE", Integer.valueOf(baseModel.data.balance));
                    Intent intent = new Intent();
                    intent.putExtra("money", cost + "");
                    // The message is passed through MessageCheckUtil.getMessage before being
                    // handed back.
                    intent.putExtra("content", MessageCheckUtil.getMessage(content));
                    setResult(-1, intent);
                    finish();
                } else {
                    CodeUtil.getErrorCode(TransferAccountsActivity.this, baseModel);
                }
            }

            @Override
            public void onCompleted() {

            }
        }, friendId, moneyStr);
    }

    private void goToPay() {
        // Equality counts as enough: with balance 100, an amount of 100 is paid at once and 101
        // opens the recharge dialog.
        if (balance >= cost) {
            payMoney();
        } else {
            tipsDialog = new SimpleDialog(this).setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                    .setLeftText(R.string.cancel).setRightText(R.string.sure)
                    .setContent(getResources().getString(R.string.money_is_not_more))
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tipsDialog.dismiss();
                        }
                    }).setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tipsDialog.dismiss();
                            // Request code 1 is the one onActivityResult reacts to by reloading
                            // the balance.
                            Intent intent = new Intent(TransferAccountsActivity.this, CionHallActivity.class);
                            intent.putExtra("KEY_REQUEST_RETURN", true);
                            startActivityForResult(intent, 1);
                        }
                    }).showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers the reload; a cancelled recharge leaves balance unchanged.
        // Case 1 falls through into default, which only breaks.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    getMoneyData();
                default:
                    break;
            }
        }
    }

    /**
     * 获取金额数据
     */
    public void getMoneyData() {
        // Refreshes both the field and the cached preference. It does not resume the payment, so
        // the user must press confirm again.
        APIService.getBalance(new Observer<BalanceResponse>() {
            @Override
            public void onError(Throwable e) {
                CodeUtil.getErrorCode(TransferAccountsActivity.this, null);
            }

            @Override
            public void onNext(BalanceResponse baseModel) {
                if (baseModel != null && baseModel.code == 200) {
                    balance = baseModel.data.balance;
                    SharedPrefsHelper.putValue("BALANCE", Integer.valueOf(balance));
                } else {
                    CodeUtil.getErrorCode(TransferAccountsActivity.this, baseModel);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Fetches the friend's profile by friendId and redraws the header. On failure, the intent's
     * name and icon stay on screen.
     */
    private void getfriendInfo() {
        showDialog();
        APIService.getUserInfo(new Observer<GetUserInfoResponse>() {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(GetUserInfoResponse getUserInfoResponse) {
                dismissDialog();
                if (getUserInfoResponse != null && getUserInfoResponse.code == 200) {
                    sex = getUserInfoResponse.data.sex;
                    name = getUserInfoResponse.data.nick_name;
                    friendIcon = getUserInfoResponse.data.icon;

                    setUi();
                } else {
                    ToastUtil.toast(TransferAccountsActivity.this, getUserInfoResponse);
                }
            }

            @Override
            public void onCompleted() {

            }
        }, friendId);
    }

    /**
     * setUi runs once from initView with the intent values, then again after the profile loads. An
     * empty icon shows the default image. A sex of "1" shows the man icon, "2" the woman icon, and
     * any other value hides it.
     */
    private void setUi() {
        tv_name.setText(name);
        if (TextUtils.isEmpty(friendIcon)) {
            iv_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            Glide.with(this)
                    .load(OssUtils.getRealUrl(friendIcon, 1))
                    .into(iv_icon);
        }

        if ("1".equals(sex)) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.sex_man);
        } else if ("2".equals(sex)) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.sex_woman);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
    }
}
