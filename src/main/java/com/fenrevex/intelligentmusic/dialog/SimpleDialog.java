/*
 * Confirmation dialog with a message, left and right buttons, and hidden tip lines, configured
 * through chainable setters that each return the dialog. init sets the default labels cancel and
 * sure, and both buttons only dismiss until a listener is supplied. The language read in the
 * one-argument constructor selects Japanese-specific string resources in setDetail and
 * setContent(String, String). showDialog ends a chain by showing the dialog.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

public class SimpleDialog extends Dialog {
    TextView mContent;
    TextView mLeft;
    TextView mRight;
    TextView tv_tip;
    LinearLayout ll_cancel;
    private TextView tv_boost_tip;
    private TextView tv_name;

    /**
     * Resolved target language code. It stays null when the two-argument constructor is used
     * directly, so the non-Japanese strings are chosen.
     */
    private String language;
    private Context context;

    public SimpleDialog(Context context) {
        this(context, R.style.my_dialog);
        // Runs after the chained constructor's init, which works because language is only read by
        // later setters.
        language = LanUtil.getTargetLanguage(SharedPrefsHelper.getValue("language", "system"), context);
    }

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_simple);
        init(context);
    }

    public void init(Context context) {
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);

        mContent = (TextView) findViewById(R.id.content);
        mLeft = (TextView) findViewById(R.id.left);
        setLeftText(R.string.cancel);
        // Passing null installs a dismiss-only click handler, so the buttons of a fresh dialog
        // close it.
        setLeftListener(null);

        mRight = (TextView) findViewById(R.id.right);
        setRightText(R.string.sure);
        setRightListener(null);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        tv_boost_tip = (TextView) findViewById(R.id.tv_boost_tip);
        tv_name = (TextView) findViewById(R.id.tv_boost_who);

        // The tip and boost lines start hidden; setUnderLine and setDetail make them visible.
        tv_tip.setVisibility(View.GONE);
        tv_boost_tip.setVisibility(View.GONE);
        tv_name.setVisibility(View.GONE);
    }

    /**
     * Chooses one of four preset tip texts. Type 1 is 12sp, uses the tip color and is underlined;
     * types 2–4 are 14sp in the unselected color. Any other value leaves the tip as it was, hidden
     * by default.
     */
    public SimpleDialog setUnderLine(int type) {
        switch (type) {
            case 1:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(12f);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.dialog_font_tip_color));
                tv_tip.setText(mContent.getResources().getString(R.string.ban_quan_shuo_ming));
                tv_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 2:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14f);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.give_up_apply_tip));
                break;
            case 3:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14f);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.check_zuo_pin_repeat));
                break;
            case 4:
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setTextSize(14f);
                tv_tip.setTextColor(mContent.getResources().getColor(R.color.no_select_font_color));
                tv_tip.setText(mContent.getResources().getString(R.string.pay_copy_right_success_tip));
                break;
        }
        return this;
    }

    public SimpleDialog setDetail(String name, String result) {
        tv_boost_tip.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        // For Japanese, the boost_who_ja resource is used without the result argument; other
        // languages format result into the text. name always goes into the boost result line.
        if ("ja".equals(language)) {
            tv_name.setText(context.getResources().getString(R.string.boost_who_ja));
        } else {
            tv_name.setText(context.getResources().getString(R.string.boost_who, result));
        }
        tv_boost_tip.setText(context.getResources().getString(R.string.boost_result, name));
        return this;
    }

    public SimpleDialog setContent(int resId) {
        mContent.setText(resId);
        return this;
    }

    public SimpleDialog setContent(String name, String times) {
        // The arguments differ by language: the Japanese resource takes times then name, while the
        // other resource takes only name.
        if ("ja".equals(language)) {
            mContent.setText(context.getResources().getString(R.string.boost_ensure_ja, times, name));
        } else {
            mContent.setText(context.getResources().getString(R.string.boost_ensure, name));
        }
        return this;
    }

    public SimpleDialog setContent(CharSequence content) {
        mContent.setText(content);
        return this;
    }

    public SimpleDialog setLeftText(int resId) {
        // Zero or negative ids hide the left button and switch the right button's background to
        // simple_dialog_right_background.
        if (resId > 0) {
            mLeft.setText(resId);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.GONE);
            mRight.setBackgroundResource(R.drawable.simple_dialog_right_background);
        }
        return this;
    }

    /**
     * Hides the whole cancel container rather than just the left label.
     */
    public SimpleDialog setLeftTextTemp() {
        ll_cancel.setVisibility(View.GONE);
        return this;
    }

    public SimpleDialog setLeftText(CharSequence text) {
        mLeft.setText(text);
        return this;
    }

    public SimpleDialog setRightText(int resId) {
        mRight.setText(resId);
        return this;
    }

    public SimpleDialog setRightText(CharSequence text) {
        mRight.setText(text);
        return this;
    }

    public SimpleDialog setLeftListener(View.OnClickListener listener) {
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
     * Null installs a dismiss-only handler, the same as the button setters do.
     */
    public SimpleDialog setTipListener(View.OnClickListener listener) {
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

    /**
     * A supplied listener replaces the dismiss handler, so it must call dismiss itself if the
     * dialog should close.
     */
    public SimpleDialog setRightListener(View.OnClickListener listener) {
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

    public SimpleDialog setDialogCancelable(boolean flag) {
        this.setCancelable(flag);
        return this;
    }

    public SimpleDialog setDialogCanceledOnTouchOutside(boolean flag) {
        this.setCanceledOnTouchOutside(flag);
        return this;
    }

    public SimpleDialog showDialog() {
        this.show();
        return this;
    }
}
