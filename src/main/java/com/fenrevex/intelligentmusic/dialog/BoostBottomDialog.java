/*
 * A bottom sheet for entering a boost amount, bounded by a balance and converted at a rate.
 * Callers set the state with setBalance and setTip, and those calls should come before typing
 * starts. Until they are made, the balance and rate stay at 0, so any positive input exceeds the
 * balance, and a rate of 0 stops the result from being computed. On each edit, a watcher validates
 * the text against the balance, writes amount × rate into tvResult, and enables or greys the
 * ensure button. Callers attach the confirm action with setEnsureOnClick, then read getInput and
 * getResult.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import java.math.BigDecimal;

public class BoostBottomDialog extends Dialog {

    private Context context;
    private  EditText edit_boost;
    private TextView tv_balance;
    private TextView tvResult;
    private TextView tvEnsure;
    private TextView tvtip;
    /**
     * The upper bound for the typed amount; the watcher compares against it on every edit.
     */
    private double balance;
    /**
     * The multiplier from amount to result; the watcher skips the computation while it is 0.
     */
    private int rate;

    public BoostBottomDialog(Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
        initView(context);
    }
    private void initView(Context context){
        setContentView(R.layout.dialog_boost_bootm);
        Window dWindow = getWindow();
        WindowManager.LayoutParams params = dWindow.getAttributes();
        params.width = PhoneUtil.getDisplayWidth(context);
        dWindow.setGravity(Gravity.BOTTOM);
        dWindow.setAttributes(params);
        dWindow.setWindowAnimations(R.style.save_dialog_style);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tv_balance = (TextView) findViewById(R.id.tv_boost_balance);
        edit_boost = (EditText) findViewById(R.id.edit_boost);
        tvResult = (TextView) findViewById(R.id.edit_result);
        tvEnsure = (TextView) findViewById(R.id.tv_boost_ensure);
        tvtip = (TextView) findViewById(R.id.tv_boost_tip);

        // setEnsureOnClick makes ensure clickable again; callers ask for an amount when it is
        // empty.
        tvEnsure.setClickable(false);

        edit_boost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (value.length()>0) {
                    // A lone "0" returns before any check, leaving the previous result and button
                    // state as they were.
                    if(value.equals("0"))
                        return;
                    double input;
                    try {
                        // Text that does not parse, such as a lone ".", is ignored until it
                        // becomes a number.
                        input = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Over-balance input shows a toast, disables the button and greys it, and
                    // leaves the result text untouched.
                    if (input > balance){
                        ToastUtil.toast(context,context.getResources().getString(R.string.balance_not_enough));
                        tvEnsure.setClickable(false);
                        tvEnsure.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.edit_login_bg,null));
                        return ;
                    }
                    if (rate == 0)
                        return;
                    // BigDecimal is built from the typed string, not from the parsed double, so
                    // the product is exact. longValue then truncates: "12.5" at rate 10 gives 125,
                    // and "1.25" at rate 10 gives 12.5, shown as 12.
                    BigDecimal b1 = new BigDecimal(value);
                    BigDecimal b2 = new BigDecimal(rate);
                    BigDecimal result = b1.multiply(b2);
                    tvResult.setText(""+result.longValue());
                    tvEnsure.setClickable(true);
                    tvEnsure.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.login_success,null));
                }else {
                    // Clearing the field clears the result, shows a hint of 0 and greys the button.
                    // Clickable is not reset here: callers ask for an amount when it is empty.
                    tvResult.setText("");
                    tvResult.setHint("0");
                    tvEnsure.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.edit_login_bg,null));
                }
            }
        });

    }
    /**
     * Prints the balance without trailing zeros: 100.0 becomes "100" and 12.50 becomes "12.5". The
     * string form of the double is used so that BigDecimal does not carry the double's binary
     * expansion.
     */
    public void setBalance(double balance){
        this.balance = balance;
        BigDecimal b = new BigDecimal(balance+"");
        String temp = b.stripTrailingZeros().toPlainString();
        Log.e("main","balance:"+temp);
        tv_balance.setText(context.getResources().getString(R.string.boost_balance,temp+""));
    }
    /**
     * Returns the raw field text, which can be empty; "0" comes back only when the view is
     * missing.
     */
    public String getInput(){
        if (edit_boost!=null){
            return edit_boost.getText().toString();
        }else
            return "0";
    }
    /**
     * Returns the last computed product as text, or an empty string after the field has been
     * cleared.
     */
    public String getResult() {
        if (tvResult != null)
            return tvResult.getText().toString();
        else
            return "0";
    }
    /**
     * Besides showing the rate in the tip, this stores the multiplier used by the watcher, so it
     * must be called before the result can be computed.
     */
    public void setTip(int rate) {
        this.rate = rate;
        Log.e("main", "rate: " + rate);
        tvtip.setText(context.getResources().getString(R.string.boost_tip, rate));
    }
    /**
     * Attaching a listener through setOnClickListener also makes the view clickable, which
     * overrides the non-clickable state set in initView.
     */
    public void setEnsureOnClick(View.OnClickListener listener) {
        tvEnsure.setOnClickListener(listener);
    }


}
