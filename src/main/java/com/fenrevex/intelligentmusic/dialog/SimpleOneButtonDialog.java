/*
 * Builds a themed dialog with a content text, a single button and an optional tip line, all set
 * through chained setters that each return the dialog. The constructor inflates the layout before
 * init looks up the views, and every setter relies on that order having run. By default the button
 * shows R.string.sure and dismisses on click, and the tip stays hidden until setUnderLine picks
 * one of its four presets. showDialog ends a chain by calling show().
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class SimpleOneButtonDialog extends Dialog {
    TextView mCenter;
    TextView mContent;
    LinearLayout ll_cancel;
    TextView tv_tip;

    public SimpleOneButtonDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public SimpleOneButtonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_simple_one_button);
        init(context);
    }

    /**
     * This is public and is called from the constructor. Calling it again finds the same views and
     * resets the button label, its dismiss listener and the tip's visibility to their defaults.
     */
    public void init(Context context) {
        mContent = (TextView) findViewById(R.id.content);
        mCenter = (TextView) findViewById(R.id.center);
        setRightText(R.string.sure);
        // A null listener installs a default that only dismisses, so the button closes the dialog
        // even when no listener is ever set.
        setRightListener(null);
        tv_tip= (TextView) findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.GONE);
    }

    /**
     * 根据类型显示提示文字，1 为带下划线的版权说明
     */
    public SimpleOneButtonDialog setUnderLine(int type){
        // A type outside 1 to 4 changes nothing. Types 2 to 4 share a 14sp size and
        // R.color.no_select_font_color and differ only in the string shown.
        switch (type){
            case 1:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(12);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.dialog_font_tip_color));
                tv_tip.setText(mContent.getResources().getString(R.string.ban_quan_shuo_ming));
                // setFlags replaces the whole flag set rather than adding one flag, so other paint
                // flags such as anti-aliasing are cleared. Cases 2 to 4 never reset the flags, so
                // a later call with one of those types keeps the underline.
                tv_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 2:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.give_up_apply_tip));
                break;
            case 3:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.check_zuo_pin_repeat));
                break;
            case 4:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.pay_copy_right_success_tip));
                break;
        }
        return this;
    }

    public SimpleOneButtonDialog setContent(int res) {
        mContent.setText(res);
        return this;
    }

    public SimpleOneButtonDialog setContent(CharSequence chars) {
        mContent.setText(chars);
        return this;
    }

    /**
     * Hides ll_cancel only when that field holds a view. When it is null, the call changes nothing
     * and still returns the dialog for chaining.
     */
    public SimpleOneButtonDialog setLeftTextTemp() {
        if (ll_cancel != null) {
            ll_cancel.setVisibility(View.GONE);
        }
        return this;
    }

    public SimpleOneButtonDialog setRightText(int res) {
        mCenter.setText(res);
        return this;
    }

    public SimpleOneButtonDialog setRightText(CharSequence chars) {
        mCenter.setText(chars);
        return this;
    }

    public SimpleOneButtonDialog setTipListener(View.OnClickListener listener) {
        // A null listener gives the same default as the button: a tip tap dismisses the dialog.
        // This method never changes the tip's visibility; only setUnderLine does that.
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

    public SimpleOneButtonDialog setRightListener(View.OnClickListener listener) {
        if (listener != null) {
            mCenter.setOnClickListener(listener);
        } else {
            mCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public SimpleOneButtonDialog setDialogCancelable(boolean isAble) {
        setCancelable(isAble);
        return this;
    }

    public SimpleOneButtonDialog setDialogCanceledOnTouchOutside(boolean isCan) {
        setCanceledOnTouchOutside(isCan);
        return this;
    }

    public SimpleOneButtonDialog showDialog() {
        show();
        return this;
    }

}
