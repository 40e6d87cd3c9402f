/*
 * Lets the user choose between two promotion plans for one work, identified by the "name" and
 * "opus_id" extras. initData reads those extras; initView wires the two plan rows and calls
 * getPromoteConfig. That call stores the returned balance, keeps both plan models and fills in
 * their price texts. A row click does nothing until its model has loaded; after that it starts
 * RandomExtensionActivity or AccuratExtensionActivity for a result, passing price, min, name and
 * opus_id. Any RESULT_OK returned closes this screen as well.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.PromoteConfigResponse;
import com.fenrevex.intelligentmusic.bean.promoteConfigModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

/**
 * 推广换数
 */
public class ExtensionActivity extends BaseActivity {

    /**
     * Both stay null until getPromoteConfig succeeds, which is what the row click handlers check.
     */
    promoteConfigModel suijiModel;
    promoteConfigModel jingzhunModel;

    TextView tv_sui_price, tv_jing_price, tv_sui_btn, tv_jing_btn;
    TopView topView;
    /**
     * Keep "" when there are no extras; Bundle.getString returns null if a key is missing from a
     * present bundle.
     */
    String name = "";
    String opus_id = "";

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            opus_id = bundle.getString("opus_id");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_extension);
        topView=findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.extension_scheme));
        topView.setLeftImg(1);
        tv_sui_btn = (TextView) findViewById(R.id.tv_sui_btn);
        tv_jing_btn = (TextView) findViewById(R.id.tv_jing_btn);
        tv_sui_price = (TextView) findViewById(R.id.tv_sui_price);
        tv_jing_price = (TextView) findViewById(R.id.tv_jing_price);
        findViewById(R.id.rl_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suijiModel != null) {
                    Intent intent = new Intent(ExtensionActivity.this, RandomExtensionActivity.class);
                    intent.putExtra("price", suijiModel.price);
                    intent.putExtra("min", suijiModel.min);
                    intent.putExtra("name", name);
                    intent.putExtra("opus_id", opus_id);
                    // Both plans use request code 1; onActivityResult does not look at the request
                    // code.
                    startActivityForResult(intent, 1);
                }
            }
        });
        findViewById(R.id.rl_accurat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jingzhunModel != null) {
                    Intent intent = new Intent(ExtensionActivity.this, AccuratExtensionActivity.class);
                    intent.putExtra("price", jingzhunModel.price);
                    intent.putExtra("min", jingzhunModel.min);
                    intent.putExtra("name", name);
                    intent.putExtra("opus_id", opus_id);
                    startActivityForResult(intent, 1);
                }
            }
        });

        getPromoteConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so RESULT_OK from either plan closes this screen too.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void getPromoteConfig() {
        showDialog();
        APIService.getPromoteConfig(new Observer<PromoteConfigResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // After a failure both models stay null, so the plan rows do nothing.
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(PromoteConfigResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    // The stored balance is replaced with the value from this reply.
                    SharedPrefsHelper.putValue("BALANCE", response.data.balance);//余额数据重新保存
                    suijiModel = response.data.promoteConfig1;
                    jingzhunModel = response.data.promoteConfig2;
                    // min and price are passed as strings into the format, e.g. min 10 and price 5
                    // give the arguments "10" and "5".
                    tv_sui_price.setText(getResources().getString(R.string.extension_random_rule, suijiModel.min + "", "" + suijiModel.price + ""));
                    tv_jing_price.setText(getResources().getString(R.string.extension_accurat_rule, jingzhunModel.min + "", "" + jingzhunModel.price));
                    tv_sui_btn.setText(suijiModel.min + " " + getResources().getString(R.string.zhi_jin_min));
                    tv_jing_btn.setText(jingzhunModel.min + " " + getResources().getString(R.string.zhi_jin_min));
                } else {
                    // A non-200 reply, or a null one, is handed as-is to ToastUtil.toast.
                    ToastUtil.toast(ExtensionActivity.this, response);
                }
            }
        });
    }
}
