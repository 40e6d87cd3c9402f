/*
 * Shows the coin balance and the price per coin, lists the coin packages the server offers, and
 * opens a pay sheet for a tapped package. initView reads the KEY_REQUEST_RETURN flag and calls
 * getData, which fills the header and adds one row per package to ll_content through addView. Each
 * row's amount is wired to selectMoney, which builds a PayBottomDialog for that package. When the
 * activity is opened with the flag, onDestroy sets RESULT_OK, which AccuratExtensionActivity uses
 * to refetch the balance.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.bean.net.GetChargeWareResponse;
import com.fenrevex.intelligentmusic.dialog.PayBottomDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class CionHallActivity extends BaseActivity {

    TopView topView;
    TextView tv_have_money, tv_price_money;
    LinearLayout ll_content;
    PayBottomDialog payBottomDialog;
    /**
     * True when the launcher passed KEY_REQUEST_RETURN; it defaults to false.
     */
    private boolean mRequestReturn;
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(CionHallActivity.this, null);
        setContentView(R.layout.activity_cion_hall);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.coin_hall));
        tv_have_money = findViewById(R.id.tv_have_money);
        tv_price_money = findViewById(R.id.tv_price_money);
        ll_content = findViewById(R.id.ll_content);
        mRequestReturn = getIntent().getBooleanExtra("KEY_REQUEST_RETURN", false);
        getData();
    }

    /**
     * Inflates one package row. zhijin goes to the count label, and money is shown with a prefix,
     * so "6" becomes "￥ 6". Tapping the amount passes both values to selectMoney.
     */
    private View addView(final String money,final String zhijin) {
        View view = View.inflate(this,R.layout.item_coin_type,null);
        TextView tv_count = view.findViewById(R.id.tv_count);
        final TextView tv_money = view.findViewById(R.id.tv_money);
        tv_count.setText(zhijin);
        tv_money.setText("￥ " + money);
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMoney(zhijin,money);
            }
        });
        return view;
    }

    private void selectMoney(String zhijin,String money) {
        // Each tap creates a new dialog that replaces the field; its item listener only dismisses
        // it.
        payBottomDialog = new PayBottomDialog(this, R.style.my_dialog, money, zhijin);
        payBottomDialog.setListener(new PayBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String zhijin,String money,int index) {
                payBottomDialog.dismiss();
            }
        });
    }

    public void getData() {
        APIService.getChargeWare(new Observer<GetChargeWareResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the list is hidden, and CodeUtil receives null because there is no
                // response.
                ll_content.setVisibility(View.GONE);
                CodeUtil.getErrorCode(CionHallActivity.this, null);
            }

            @Override
            public void onNext(GetChargeWareResponse getChargeWareResponse) {
                if (getChargeWareResponse != null && getChargeWareResponse.code == 200) {
                    tv_have_money.setText(getChargeWareResponse.data.balance + " " + getResources().getString(R.string.zhi_jin));
                    tv_price_money.setText(getResources().getString(R.string.one_coin_money, getChargeWareResponse.data.price));
                    // Rows are appended to ll_content without clearing its existing children. An
                    // empty package list hides the container.
                    if(getChargeWareResponse.data.data.size() > 0) {
                        for (int i = 0; i < getChargeWareResponse.data.data.size(); i++) {
                            ll_content.setVisibility(View.VISIBLE);
                            ll_content.addView(addView(getChargeWareResponse.data.data.get(i).money, getChargeWareResponse.data.data.get(i).zhijin));
                        }
                    }
                    else {
                        ll_content.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 or null response also hides the list and is passed to CodeUtil for
                    // handling.
                    ll_content.setVisibility(View.GONE);
                    CodeUtil.getErrorCode(CionHallActivity.this, getChargeWareResponse);
                }
            }

        });
    }

    /**
     * On code 200, stores the balance under the shared "BALANCE" key, which is the key
     * AccuratExtensionActivity reads; other responses go to CodeUtil.
     */
    public void getMoneyData() {
        APIService.getBalance(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CodeUtil.getErrorCode(CionHallActivity.this, null);
            }

            @Override
            public void onNext(BalanceResponse balance) {
                if (null != balance && balance.code == 200) {
                    SharedPrefsHelper.putValue("BALANCE", balance.data.balance);
                } else {
                    CodeUtil.getErrorCode(CionHallActivity.this, balance);
                }
            }

        });
    }

	@Override
	protected void onDestroy() {
		// The result is set before super.onDestroy, and only when the launcher passed the flag.
		if(mRequestReturn){
			setResult(Activity.RESULT_OK);
		}
		super.onDestroy();
	}
}
