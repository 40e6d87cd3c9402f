/*
 * Shows a centered dialog with one text field and two buttons, and hands the trimmed, non-empty
 * text to a registered MyDialogInterface when the right button is pressed. Every constructor runs
 * initView, so the views and click handlers exist as soon as the object is built.
 * setMyDialogInterface may be called later, because the handler reads the listener field only at
 * click time. updateDialog stops outside touches and back presses from closing the dialog and
 * shows it if it is hidden.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class EditJuJueCaseDialog extends Dialog {

    TextView left, right;
    String content;
    EditText edit_count;

    public EditJuJueCaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public EditJuJueCaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public EditJuJueCaseDialog(Context context) {
        super(context);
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
        setContentView(R.layout.dialog_ju_jue_case);
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        // The width is four fifths of the display, using integer math: a 1080 px display gives
        // 1080*4/5 = 864 px.
        lp.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setAttributes(lp);

        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        edit_count = (EditText) findViewById(R.id.edit_count);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is ignored, and the dialog stays open.
                String count = edit_count.getText().toString().trim();
                if (TextUtils.isEmpty(count)) {
                    return;
                }
                if (listener != null) {
                    // The field is cleared only when a listener exists. The dialog stays open
                    // either way, so closing it is up to the caller.
                    edit_count.setText("");
                    listener.onClick(count);
                }
            }
        });
    }

    public interface MyDialogInterface {
        public void onClick(String criticism);
    }

    private MyDialogInterface listener;

    public void setMyDialogInterface(MyDialogInterface mListener) {
        this.listener = mListener;
    }
}
