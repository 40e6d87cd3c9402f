/*
 * Shows a centred check-in reward dialog that spans the full display width. Every constructor runs
 * initView, which inflates the layout, finds the four text views and wires the close, yellow and
 * purple buttons. After construction, setData fills the texts from a UserCheckInModel.DataBean.
 * The yellow and purple buttons report 0 or 1 through the MyOnClick listener, so a caller must
 * call setMyOnClickListener before those buttons are tapped.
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
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.net.UserCheckInModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class AutoCheckInDialog extends Dialog {

    TextView tv_sure;
    CircleImageView iv_icon;
    private TextView tvTodayAward;
    private TextView tvAfterAward;
    private TextView tvYellow;
    private TextView tvPurple;
    private UserCheckInModel.DataBean dataBean;
    /**
     * Each of the three constructors defers to the matching Dialog constructor and then builds the
     * same view, so a theme or cancel listener changes nothing else.
     */
    public AutoCheckInDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public AutoCheckInDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public AutoCheckInDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * setContentView must run first, because the findViewById calls below return views only from
     * the inflated layout.
     */
    protected void initView(Context context) {
        setContentView(R.layout.dialog_auto_checkin);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Setting the width to the display width makes the dialog span the full screen
        // horizontally. Gravity keeps it vertically centred.
        params.width = PhoneUtil.getDisplayWidth(context);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        tvTodayAward = (TextView) findViewById(R.id.tv_today_award);
        tvAfterAward = (TextView) findViewById(R.id.tv_after_award);
        tvYellow = (TextView) findViewById(R.id.tv_yellow);
        tvPurple = (TextView) findViewById(R.id.tv_purple);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close_cancel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The yellow button reports index 0 to the MyOnClick listener and leaves the dialog open;
        // closing is left to the caller.
        tvYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(0);
            }
        });
        // The purple button reports index 1 in the same way.
        tvPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(1);
            }
        });

    }

    private MyDialogInterface listener;
    public void setMyDialogInterface(MyDialogInterface listener){
        this.listener = listener;
    }
    public interface MyDialogInterface{
        void onClick(String str);
    }

    /**
     * Receives 0 from the yellow button and 1 from the purple one.
     */
    private MyOnClick mListener;
    public void setMyOnClickListener(MyOnClick mListener){this.mListener = mListener;}
    public interface MyOnClick{
        void onClick(int i);
    }

    /**
     * Keeps the bean and writes the texts straight away, so it can only be called after the views
     * are bound, which every constructor does.
     */
    public void setData(UserCheckInModel.DataBean dataBean) {
        this.dataBean = dataBean;
        setDataText();
    }

    /**
     * Each award field is concatenated into fixed text; for example, now_award 5 shows as "+5音钻".
     */
    private void setDataText() {
        tvTodayAward.setText("+"+dataBean.now_award+"音钻");
        tvAfterAward.setText("明日签到可领"+dataBean.after_award+"音钻");
        tvYellow.setText("每日首次晒收入+"+dataBean.share_yinzuan+"音钻");
        tvPurple.setText("邀请好友赚"+dataBean.invite_yinzuan+"音钻");
    }
}
