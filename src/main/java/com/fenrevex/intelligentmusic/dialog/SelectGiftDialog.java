/*
 * Asks the user for a gift quantity in a centered dialog that is four fifths of the screen width.
 * updateDialog sets the prompt and the cancel behaviour and shows the dialog if it is hidden. The
 * right button validates the typed number and passes it to MyDialogInterface, while the left
 * button only dismisses.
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

public class SelectGiftDialog extends Dialog {

    TextView left;

    TextView right;

    private TextView tv_content;


    EditText edit_count;

    int maxCount = 0;
    private MyDialogInterface listener;

    public SelectGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Every constructor calls initView, so the views exist before updateDialog or any click
        // can run.
        initView(context);
    }

    public SelectGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public SelectGiftDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Safe to call repeatedly: it updates the text and the cancel flags each time, but calls show
     * only when the dialog is not already visible.
     */
    public void updateDialog(String content, int max, boolean cancelable) {
        tv_content.setText(content);
        maxCount = max;
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        if (!isShowing()) {
            show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_select_gift);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer arithmetic, so a 1080 px wide display gives 864 px.
        lp.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        tv_content = (TextView) findViewById(R.id.tv_content);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        edit_count = (EditText) findViewById(R.id.edit_count);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without notifying the listener.
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order: empty input, then unparseable input, then zero, each
                // ending in a toast and a return. For example, 99999999999 overflows int, so
                // parseInt throws and the error toast is shown.
                String str = edit_count.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(context, context.getResources().getString(R.string.edit_gift_count), Toast.LENGTH_SHORT).show();
                    return;
                }
                int count = 0;
                try {
                    count = Integer.parseInt(str);
                } catch (Exception e) {
                    Toast.makeText(context, "输入信息错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (count == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.edit_gift_count), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The input is cleared only when a listener received the count. The dialog is not
                // dismissed here, which leaves closing it to the listener.
                if (listener != null) {
                    listener.onClick(count);
                    edit_count.setText("");

                }
            }
        });


    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public interface MyDialogInterface {
        void onClick(int count);
    }
}
