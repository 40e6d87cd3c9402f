/*
 * Builds and immediately shows a full-width payment sheet at the bottom of the screen with an
 * amount, a count and two payment-method icons that act as a pair of radio choices stored in
 * payWay. The constructor stores money and count before calling initView, which fills the texts,
 * wires the handlers and calls show, so no separate show call is needed. The pay button reports
 * money, count and payWay to the OnItemClickListener and leaves the sheet open. The close icon
 * dismisses the sheet.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class PayBottomDialog extends Dialog {
    public PayBottomDialog(Context context, int theme, String money, String count) {
        super(context, theme);
        // Field initializers run right after super returns and before this body, so these
        // assignments replace the empty defaults before initView reads them.
        this.money = money;
        this.count = count;
        initView(context);
    }

    private void initView(Context context){
        setContentView(R.layout.pay_bottom_dialog);
        Window dlgwindow = getWindow();
        dlgwindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dlgwindow.getAttributes();
        lp.width = PhoneUtil.getDisplayWidth(context);
        dlgwindow.setGravity(Gravity.BOTTOM);
        dlgwindow.setAttributes(lp);
        dlgwindow.setWindowAnimations(R.style.bottom_dialog_style);

        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        rl_ali_pay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        // Each row is visible only when its stored flag is 0. A missing key defaults to 1, which
        // hides the row.
        rl_wx_pay.setVisibility(SharedPrefsHelper.getValue("WECHAT_PAY_HIDEN", 1) == 0 ? View.VISIBLE:View.GONE);
        rl_ali_pay.setVisibility(SharedPrefsHelper.getValue("ALIPAY_PAY_HIDEN", 1) == 0 ? View.VISIBLE:View.GONE);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        tv_btn = (TextView) findViewById(R.id.tv_btn);

        tv_count.setText(count);
        tv_money.setText("￥ " +money);

        // payWay starts at 1, so iv_ali shows as selected when the sheet opens.
        iv_weixin.setSelected(payWay == 0);
        iv_ali.setSelected(payWay == 1);

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The sheet is not dismissed here; the listener decides whether to close it.
                    listener.onItemClick(money, count, payWay);
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon handler sets payWay and refreshes both icons, so exactly one of them
                // is selected after any tap.
                payWay = 0;
                iv_weixin.setSelected(payWay == 0);
                iv_ali.setSelected(payWay == 1);
            }
        });

        iv_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                iv_weixin.setSelected(payWay == 0);
                iv_ali.setSelected(payWay == 1);
            }
        });

        show();
    }

    TextView tv_count, tv_money, tv_btn;
    ImageView iv_weixin, iv_ali;
    RelativeLayout rl_wx_pay, rl_ali_pay;

    String money = "";
    String count = "";
    int payWay = 1; // 0:微信 1:支付宝

    public interface OnItemClickListener {
        void onItemClick(String money, String count, int payWay);
    }
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
