/*
 * Wraps a JumpView animation in a dialog and ties the animation to visibility: show starts it and
 * dismiss stops it. The layout and JumpView are bound in onCreate, which Dialog runs on the first
 * show. Before then jump is null, so setLoadingText does nothing. When an OnKeyCancelListener is
 * set, a back-key press cancels the dialog and reports the int stored by setEvent, or -1 if
 * setEvent was never called.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private JumpView jump;

    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        jump = (JumpView)findViewById(R.id.jump);
        jump.setMode(11);
        jump.setText(getContext().getResources().getString(R.string.jump_loading));
    }

    private int event = -1;

    public void setEvent(int mEvent) {
        this.event = mEvent;
    }

    @Override
    public void show() {
        //判断activity如果已经finishing则不显示dialog
        if (!((Activity) mContext).isFinishing()) {
            super.show();
            // The animation starts after super.show because that call runs onCreate the first
            // time, and onCreate binds jump.
            jump.startAnimation();
        }
    }

    public void show(CharSequence cs) {
        // Shows the dialog without the finishing check that show() makes, then starts the
        // animation.
        super.show();
        jump.startAnimation();
    }

    /**
     * 监听返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCancelListener != null) {
                // The dialog is cancelled before the listener hears of it, and the key event still
                // goes on to Dialog's own handling.
                cancel();
                keyCancelListener.cancel(this.event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Stops the animation, once bound, before the window is removed.
        if (jump != null) {
            jump.stopAnimation();
        }
        super.dismiss();
    }

    /**
     * 取消监听器
     */
    private OnKeyCancelListener keyCancelListener;

    public void setOnKeyCancelListener(OnKeyCancelListener keyCancelListener) {
        this.keyCancelListener = keyCancelListener;
    }

    public interface OnKeyCancelListener {
        void cancel(int event);
    }

    public void setLoadingText(String loadingText){
        if(jump != null){
            jump.setText(loadingText);
        }
    }
}
