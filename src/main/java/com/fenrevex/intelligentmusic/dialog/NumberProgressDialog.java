/*
 * Shows a centered dialog, four fifths of the display wide, with a NumberProgressBar that callers
 * drive through setProgress. updateDialog stops outside touches and back presses from closing the
 * dialog and shows it only if it is hidden. This means it can be called on every update without
 * showing the dialog again.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class NumberProgressDialog extends Dialog {

    private NumberProgressBar mProgressBar;

    public NumberProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public NumberProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public NumberProgressDialog(Context context) {
        // This constructor applies the my_dialog theme. The other constructors use whatever theme
        // or cancel settings are passed to them.
        super(context, R.style.my_dialog);
        initView(context);
    }

    public void updateDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (!isShowing()) {
            show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_update_apk);
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        // Integer math: a 720 px display gives 720*4/5 = 576 px.
        lp.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setAttributes(lp);
        mProgressBar = (NumberProgressBar) findViewById(R.id.progress_bar);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
