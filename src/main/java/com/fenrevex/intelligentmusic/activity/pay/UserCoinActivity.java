/*
 * Shows the wallet totals read from shared preferences without any network call: the total, the
 * part not yet available under "UNDELIVERED_BALANCE", and the difference as the usable amount. The
 * right action in the top bar opens the transaction record screen and the left one closes this
 * screen.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

/**
 * Describe: 我的钱包
 */
public class UserCoinActivity extends BaseActivity {
    TopView topView;
    TextView tv_all_money;
    TextView tv_can_money;
    TextView tv_no_can_money;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_user_coin);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.zhi_jin));
        topView.setRightText(getResources().getString(R.string.trans_record));
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                startActivity(new Intent(UserCoinActivity.this, TransRecordActivity.class));
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });

        // Both values default to 0 when never stored, and they are read only once, when the view
        // is built. The usable amount is the total minus the unavailable part: a total of 500 with
        // 120 unavailable shows 380.
        int noCanMoney = SharedPrefsHelper.getValue("UNDELIVERED_BALANCE", 0);
        int allMoney = SharedPrefsHelper.getValue("TOTAL_BALANCE", 0);

        tv_all_money = findViewById(R.id.tv_all_money);
        tv_all_money.setText(allMoney+"");
        tv_can_money = findViewById(R.id.tv_can_money);
        tv_can_money.setText((allMoney-noCanMoney)+"");
        tv_no_can_money = findViewById(R.id.tv_no_can_money);
        tv_no_can_money.setText(noCanMoney+"");
    }
}
