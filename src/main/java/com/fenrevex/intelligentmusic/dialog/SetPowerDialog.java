/*
 * Offers two on/off options, changing the music and changing the lyrics, in a centered, cancelable
 * dialog that is four fifths of the screen width. Each option keeps its state only in its view's
 * selected flag. Tapping an option flips that flag, and the confirm button reports both flags to
 * this class's OnClickListener. setSelected lets the caller preset the flags before showing the
 * dialog.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class SetPowerDialog extends Dialog {

    private View mChangeLrc;
    private View mChangeMusic;

    private OnClickListener listener;

    public SetPowerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public SetPowerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public SetPowerDialog(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_set_power);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mChangeLrc = findViewById(R.id.tv_change_ci);
        // Each option starts unselected, and each tap inverts it, so two taps bring it back to
        // unselected.
        mChangeLrc.setSelected(false);
        mChangeLrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeLrc.setSelected(!mChangeLrc.isSelected());
            }
        });
        mChangeMusic = findViewById(R.id.tv_change_music);
        mChangeMusic.setSelected(false);
        mChangeMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeMusic.setSelected(!mChangeMusic.isSelected());
            }
        });
        final View sureBtn = findViewById(R.id.right);
        // Reports the music flag first and the lyrics flag second. It does not dismiss the dialog,
        // and the flags keep their values if the same instance is shown again.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(mChangeMusic.isSelected(), mChangeLrc.isSelected());

                }
            }
        });
    }

    /**
     * The parameter is this class's own OnClickListener, which hides the inherited
     * DialogInterface.OnClickListener inside this class.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites both flags directly, for example to reflect saved choices before the dialog is
     * shown.
     */
    public void setSelected(boolean changeMusic, boolean changeLrc) {
        if (mChangeMusic != null) {
            mChangeMusic.setSelected(changeMusic);
        }
        if (mChangeLrc != null) {
            mChangeLrc.setSelected(changeLrc);
        }
    }

    public interface OnClickListener {
        void onClick(boolean changeMusic, boolean changeLrc);
    }
}
