/*
 * Shows a centred prompt explaining why a permission is needed. Each constructor inflates the
 * layout and wires the button through initView. updateDialog then picks the title text and icon
 * for a state code and shows the dialog. The single button only forwards the value 1 to a listener
 * registered with setMyDialogInterface, and it does not dismiss the dialog itself.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class CheckPermissionDialog extends Dialog{
    private TextView tv_title, btn_text1;
    private MyDialogInterface listener;
    ImageView iv_type;
    int type;
    LinearLayout ll_1;

    public CheckPermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public CheckPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public CheckPermissionDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * @param state 当前状态  0拨打电话  1储存空间  2写入  3录音
     */
    public void updateDialog(int state, boolean cover, Context context) {
        // States 0 to 3 each set their own text, and 1, 2 and 3 share the storage icon. Any other
        // value leaves the title and icon from the previous call or the layout defaults, but still
        // shows the dialog.
        if (state == 0) {
            tv_title.setText(context.getString(R.string.for_use_phone));
            iv_type.setImageResource(R.drawable.check_pressioon_phone);
        } else if (state == 1) {
            tv_title.setText(context.getString(R.string.for_use_chucun));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        } else if (state == 2) {
            tv_title.setText(context.getString(R.string.for_use_write));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        } else if (state == 3) {
            tv_title.setText(context.getString(R.string.for_use_record));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        }
        ll_1.setVisibility(View.VISIBLE);
        // cover drives both flags together. With false, neither an outside touch nor Back can
        // dismiss the prompt, so the caller must close it, for example from the button callback.
        this.setCanceledOnTouchOutside(cover);
        this.setCancelable(cover);
        // Guarding show() lets updateDialog be called again on an open dialog just to change its
        // content.
        if (!this.isShowing()) {
            this.show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_my_check_pression);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is four fifths of the screen width. Multiplying before dividing keeps integer
        // precision, e.g. 1080 px gives 4320 / 5 = 864 px.
        layoutParams.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);

        ll_1 = (LinearLayout) this.findViewById(R.id.ll_1);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_text1 = (TextView) this.findViewById(R.id.btn_text1);
        iv_type = (ImageView) this.findViewById(R.id.iv_type);

        btn_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set are ignored.
                if (listener != null) {
                    listener.onClick(1);
                }
            }
        });
    }

    public interface MyDialogInterface {
        void onClick(int type);
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

}
