/*
 * A centred dialog for sending coins with a message in chat. initView binds the fields and wires
 * three actions: left dismisses, right validates the amount and message, and the underlined buy
 * link calls go_to_buy. updateDialog must be called first to set the held amount and the rate
 * shown. Until then, haveMoney is 0, so every positive amount fails the balance check. A valid
 * send goes to MyDialogInterface.onClick, and the dialog clears both fields but stays open.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class ChatSendCoinDialog extends Dialog {


    private TextView tv_content;
    private EditText edit_content;
    private TextView left;
    private TextView right;
    private EditText edit_count;
    private TextView tv_have;
    private TextView rateTip;
    private TextView go_to_buy;
    /**
     * The held coin count; the right button compares each typed amount against it.
     */
    private int haveMoney;

    public ChatSendCoinDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public ChatSendCoinDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public ChatSendCoinDialog(Context context) {
        super(context);
        initView(context);
    }
    /**
     * The float rate is shown as a truncated whole percentage: 0.05 gives "5%" and 0.155 gives
     * "15%".
     */
    public void updateDialog(int have,float rate){
        haveMoney = have;
        tv_have.setText(have+"");
        rateTip.setText(getContext().getString(R.string.rate_tip,((int)(rate*100))+"%"));
    }

    /**
     * Applies one cancelable flag to both back-press and outside-touch, and calls super.show only
     * when the dialog is not already visible.
     */
    public void show (boolean cancelable){
        this.setCanceledOnTouchOutside(cancelable);
        this.setCancelable(cancelable);
        if (!isShowing())
            super.show();

    }
    protected void initView(Context context) {
        setContentView(R.layout.dialog_send_coin);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getDisplayWidth(context);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        tv_content = (TextView) findViewById(R.id.tv_content);
        edit_content = (EditText) findViewById(R.id.edit_content);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        edit_count = (EditText) findViewById(R.id.edit_count);
        tv_have = (TextView) findViewById(R.id.tv_have);
        rateTip = (TextView) findViewById(R.id.rate_tip);
        go_to_buy = (TextView) findViewById(R.id.go_to_buy);
        // Replacing the paint flags with only UNDERLINE_TEXT_FLAG underlines the link;
        // anti-aliasing is then turned back on separately.
        go_to_buy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        go_to_buy.getPaint().setAntiAlias(true);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows its toast and stops:
                // empty amount, empty message, non-integer amount, amount above the held coins,
                // then amount under 10. With 50 held, typing 60 fails the balance check and typing
                // 5 fails the minimum.
                String sCount = edit_count.getText().toString().trim();
                if (TextUtils.isEmpty(sCount)){
                    Toast.makeText(context, context.getResources().getString(R.string.edit_money),Toast.LENGTH_SHORT).show();
                    return;
                }
                String sContent = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(sContent)){
                    Toast.makeText(context, context.getResources().getString(R.string.edit_msg_content),Toast.LENGTH_SHORT).show();
                    return;
                }
                int money = 0;
                try {
                    money = Integer.parseInt(sCount);
                }catch (Exception e){
                    Toast.makeText(context, "输入信息错误",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (haveMoney<money){
                    Toast.makeText(context, context.getResources().getString(R.string.you_have_no_much_coin),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(money < 10){
                    Toast.makeText(context, context.getResources().getString(R.string.send_coin_last_ten),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both fields are cleared only when a listener received the send; without one, the
                // input stays in place.
                if (listener != null){
                    listener.onClick(money,sContent);
                    edit_count.setText("");
                    edit_content.setText("");
                }
            }
        });
        go_to_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.go_to_buy();
                }
            }
        });

    }
    /**
     * Receives validated sends (amount and trimmed message) and taps on the buy link.
     */
    private MyDialogInterface listener;
    public void setMyDialogInterface(MyDialogInterface listener){
        this.listener = listener;
    }
    public interface MyDialogInterface{
        void onClick(int money ,String content);
        void go_to_buy();
    }
}
