/*
 * Dialog that shows why a permission is needed, with a single button. Each constructor builds the
 * layout through initView, which sizes the window to four fifths of the screen width and centers
 * it. updateDialog then picks the text and icon by type, sets whether the dialog can be cancelled,
 * and shows it if it is hidden. The button reports click type 1 to the listener registered through
 * setMyDialogInterface.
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

public class CheckPressionDialog extends Dialog {
    private TextView tv_title, btn_text1;
    LinearLayout ll_1;
    ImageView iv_type;
    int type;
    private MyDialogInterface listener;

    public CheckPressionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public CheckPressionDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    public CheckPressionDialog(Context context) {
        super(context);
        initView(context);

    }

    /**
     * 按权限类型更新提示文字和图标，并显示对话框
     *
     * @param isCancel
     */
    public void updateDialog(int type, boolean isCancel, Context context) {

        // Type 0 shows the phone text and icon, while 1, 2 and 3 share the storage icon with
        // different texts. Any other value leaves the previous text and icon in place.
        if (type == 0) {
            tv_title.setText(context.getString(R.string.for_use_phone));
            iv_type.setImageResource(R.drawable.check_pressioon_phone);
        } else if (type == 1) {
            tv_title.setText(context.getString(R.string.for_use_chucun));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        } else if (type == 2) {
            tv_title.setText(context.getString(R.string.for_use_write));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        } else if (type == 3) {
            tv_title.setText(context.getString(R.string.for_use_record));
            iv_type.setImageResource(R.drawable.check_pressioon_chucun);
        }
        ll_1.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(isCancel); // 设置点击屏幕Dialog是否消失
        setCancelable(isCancel); // 设置点击Back键Dialog是否消失
        // The guard skips show on a visible dialog, so updateDialog can also change the text of a
        // dialog that is already open.
        if (!isShowing()) {
            this.show();
        }
    }

    protected void initView(Context context) {

        setContentView(R.layout.dialog_my_check_pression);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math: a 1080 px wide display gives 1080 * 4 / 5 = 864 px.
        lp.width = PhoneUtil.getDisplayWidth(context) * 4 / 5;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_text1 = (TextView) findViewById(R.id.btn_text1);
        iv_type = (ImageView) findViewById(R.id.iv_type);

        btn_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, and nothing here dismisses the
                // dialog.
                if (listener != null)
                    listener.onClick(1);
            }
        });
    }


    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public interface MyDialogInterface {
        public void onClick(int clickType);
    }
}
