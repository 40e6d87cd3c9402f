/*
 * Centred dialog that asks for an email address. updateDialog empties the field, makes the dialog
 * non-cancellable and shows it. The left button closes it, and the right one checks the trimmed
 * text and hands a valid address to the listener. The dialog stays open after a valid submit, so
 * the host decides when to dismiss it.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

public class EditEmailDialog extends Dialog{
    private MyDialogInterface listener;
    TextView left, right;
    EditText edit_count;
    String email;

    public EditEmailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public EditEmailDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public EditEmailDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Outside touches and Back are disabled, so only the left button or the host can close it.
     */
    public void updateDialog() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        edit_count.setText("");
        if (!this.isShowing()) {
            this.show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_edit_email);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);

        left = (TextView) this.findViewById(R.id.left);
        right = (TextView) this.findViewById(R.id.right);
        edit_count = (EditText) this.findViewById(R.id.edit_count);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored in the email field before any check; an empty value
                // shows a prompt toast instead of validating.
                email = edit_count.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(context, context.getResources().getString(R.string.edit_import_email), Toast.LENGTH_SHORT).show();
                } else {
                    String verify_email = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
                    if (email.matches(verify_email)) {
                        // An address that fails the pattern only shows an error toast and never
                        // reaches the listener.
                        if (listener != null) {
                            listener.onClick(email);
                        }
                    } else{
                        ToastUtil.toast(context, R.string.input_email_error);
                    }
                }
            }
        });

    }

    public interface MyDialogInterface {
        /**
         * @param email 邮箱
         */
        void onClick(String email);
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

}
