/*
 * Asks the user to confirm sending a gift in a centered dialog that cannot be cancelled. It shows
 * a content line with the gift name highlighted, a money line and two buttons. Every setter
 * returns this, so callers can chain content, labels and listeners and finish with showDialog.
 * Both buttons dismiss the dialog until a listener replaces that behaviour.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class SendGiftTipDialog extends Dialog {

    TextView mLeft;
    TextView mRight;
    TextView mContent;
    TextView tv_tip;
    TextView moneyView;
    Context context;
    LinearLayout ll_cancel;

    public SendGiftTipDialog(Context context) {
        // Uses my_dialog as the default theme.
        this(context, R.style.my_dialog);
    }

    public SendGiftTipDialog(Context context, int themeId) {
        super(context, themeId);
        // The layout must be set before init, because init looks up every view.
        setContentView(R.layout.send_gift_tip_simple);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        // Back presses and outside touches are ignored by default. setDialogCancelable and
        // setDialogCanceledOnTouchOutside can change this.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ll_cancel = findViewById(R.id.ll_cancel);
        mContent = (TextView) findViewById(R.id.content);
        moneyView = (TextView) findViewById(R.id.money);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        mLeft = (TextView) findViewById(R.id.left);
        // These defaults give the buttons cancel and sure labels, and both buttons simply dismiss.
        setLeftText(R.string.cancel);
        setLeftListener(null);
        mRight = (TextView) findViewById(R.id.right);
        setRightText(R.string.sure);
        setRightListener(null);
    }


    /**
     * 富文本处理
     */
    public Spannable getTitleDetail(String content, int start, int end) {
        // Colours three ranges: [0, start) and [end, length) are white, and [start, end) uses the
        // second colour. setSpan throws unless 0 <= start <= end <= content.length().
        Spannable ss = new SpannableStringBuilder(content);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ccf7cb68")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public SendGiftTipDialog setContent(String name, String gift, String num, String money) {
        // The highlight offsets are measured on send_to + " " + name + " " + gift, so they only
        // line up when the formatted send_gift_tip string begins with that same prefix. For
        // example, a 2-character send_to and the name Ann give start 7, and the gift Rose gives
        // end 11.
        String str1 = context.getResources().getString(R.string.send_to) + " " + name + " ";
        int length = str1.length();
        int length2 = (str1 + gift).length();
        String content = context.getResources().getString(R.string.send_gift_tip, name, gift, num);
        mContent.setText(getTitleDetail(content, length, length2));
        moneyView.setText(money);
        return this;
    }

    /**
     * Sets both lines as plain text, without any highlight span.
     */
    public SendGiftTipDialog setContentMoney(String name, String money) {
        mContent.setText(name);
        moneyView.setText(money);
        return this;
    }

    /**
     * A positive resource id shows the left button. Any other value hides it and gives the right
     * button the single-button background.
     */
    public SendGiftTipDialog setLeftText(int text) {
        if (text > 0) {
            mLeft.setText(text);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.GONE);
            mRight.setBackgroundResource(R.drawable.simple_dialog_right_background);
        }
        return this;
    }

    /**
     * Hides the whole cancel container and leaves the right button's background unchanged.
     */
    public SendGiftTipDialog setLeftTextTemp() {
        ll_cancel.setVisibility(View.GONE);
        return this;
    }

    public SendGiftTipDialog setLeftText(CharSequence text) {
        mLeft.setText(text);
        return this;
    }

    public SendGiftTipDialog setRightText(int text) {
        mRight.setText(text);
        return this;
    }

    public SendGiftTipDialog setRightText(CharSequence text) {
        mRight.setText(text);
        return this;
    }

    /**
     * Passing null restores the default dismiss handler. A non-null listener replaces that handler
     * entirely, so it must call dismiss itself if the dialog should close.
     */
    public SendGiftTipDialog setLeftListener(View.OnClickListener listener) {
        if (listener != null) {
            mLeft.setOnClickListener(listener);
        } else {
            mLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    /**
     * tv_tip has no click handler until this is called, and after that it follows the same null
     * rule as the buttons.
     */
    public SendGiftTipDialog setTipListener(View.OnClickListener listener) {
        if (listener != null) {
            tv_tip.setOnClickListener(listener);
        } else {
            tv_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public SendGiftTipDialog setRightListener(View.OnClickListener listener) {
        if (listener != null) {
            mRight.setOnClickListener(listener);
        } else {
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public SendGiftTipDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public SendGiftTipDialog setDialogCanceledOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Returns this so that a chain of setters can end by showing the dialog.
     */
    public SendGiftTipDialog showDialog() {
        show();
        return this;
    }
}
