/*
 * Shows a full-width, centered confirmation dialog with the user's avatar and one confirm button.
 * The avatar comes from the stored "ICON" preference. An empty value gives the bundled default
 * image, and any other value is turned into a URL by OssUtils.getRealUrl and loaded by Glide.
 * Pressing the button runs the optional MyDialogInterface callback and then dismisses the dialog.
 * Touching outside or pressing back also closes it.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginSuccessDialog extends Dialog {

    TextView tv_sure;
    CircleImageView iv_icon;

    public LoginSuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public LoginSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public LoginSuccessDialog(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_login_success);
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = PhoneUtil.getDisplayWidth(context);
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setAttributes(lp);

        iv_icon = (CircleImageView)findViewById(R.id.iv_icon);
        // The empty-string default sends a missing preference down the default-image branch.
        String icon = SharedPrefsHelper.getValue("ICON","");
        if(TextUtils.isEmpty(icon)){
            iv_icon.setImageResource(R.mipmap.person_default_icon);
        }else{
            Glide.with(context)
                    .load(OssUtils.getRealUrl(icon, 2))
                    .into(iv_icon);
        }

        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the dialog is still showing when it is
                // called.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
        // These calls run after the constructor's super call, so a dialog built with
        // cancelable=false still ends up cancelable.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

    }


    public interface MyDialogInterface {
        public void onClick();
    }

    private MyDialogInterface listener;

    public void setMyDialogInterface(MyDialogInterface mListener) {
        this.listener = mListener;
    }
}
