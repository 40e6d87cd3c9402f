/*
 * Shows two function texts and two rule texts. The function texts are formatted from string
 * resources with the fixed argument "1" as soon as the view is built. The rule texts are filled
 * once getTitleConfig returns, from the min_money and money values of config1 for the top view and
 * config2 for the bottom view.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.RuleConfigModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import rx.Observer;

public class ADDetailActivity extends BaseActivity {

    TopView topView;
    TextView tv_function_top ,tv_rule_top , tv_function_bot ,tv_rule_bot ;


    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_ad_detail);

        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.add_detail_rule));
        topView.setLeftImg(1);

        tv_function_top = (TextView) findViewById(R.id.tv_function_top);
        tv_rule_top = (TextView) findViewById(R.id.tv_rule_top);
        tv_function_bot = (TextView) findViewById(R.id.tv_function_bot);
        tv_rule_bot = (TextView) findViewById(R.id.tv_rule_bot);

        // These need no network data, so they are set right away.
        tv_function_top.setText(getResources().getString(R.string.sing_guan_function , "1"));
        tv_function_bot.setText(getResources().getString(R.string.singer_guan_function , "1"));

        // The rule views keep their layout text until the response arrives.
        getTitleConfig();
    }
    public void getTitleConfig(){
        APIService.getTitleConfig(new Observer<RuleConfigModel>() {
            @Override
            public void onCompleted() {

            }

            // A network failure only shows a toast, and the rule texts keep their default.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(RuleConfigModel ruleConfigModel) {
                if (ruleConfigModel != null) {
                    // Each rule string is formatted with min_money first and then money.
                    if (ruleConfigModel.code == 200 && ruleConfigModel.data != null) {
                      tv_rule_top.setText(getResources().getString(R.string.sing_guan_rule , ruleConfigModel.data.config1.min_money , ruleConfigModel.data.config1.money));
                      tv_rule_bot.setText(getResources().getString(R.string.singer_guan_rule , ruleConfigModel.data.config2.min_money , ruleConfigModel.data.config2.money));
                    } else {
                        // For a non-200 code or missing data, the whole model is passed to toast.
                        toast(ruleConfigModel);
                    }
                } else {
                    toast(R.string.net_error_try_again);
                }
            }
        });
    }
}
