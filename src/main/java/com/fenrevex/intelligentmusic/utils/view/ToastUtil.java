/*
 * Shows short toasts: plain text or string resources, server result codes mapped to localized
 * messages, and centered toasts drawn from a custom layout. The BaseModel overload also signs the
 * user out locally when the server returns code 9500.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

public class ToastUtil {
    /**
     * A null model shows the network message. A listed code shows its mapped string, and any other
     * code shows the server's msg unchanged. Only this overload returns early on a null context.
     */
    public static void toast(Context context, BaseModel model) {
        if (context == null) return;
        String str = context.getString(R.string.net_not_work);
        if (model != null)
            switch (model.code) {
                case 9000:
                    str = context.getString(R.string.database_error);//数据库错误
                    break;
                case 9100:
                    str = context.getString(R.string.param_error);//参数错误
                    break;
                case 9200:
                    str = context.getString(R.string.user_does_not_exists);//用户不存在
                    break;
                case 9500:
                    // Code 9500 also clears the login flag, token and customer_id in shared
                    // preferences and calls VideoLocalUtil.deleteAllData before the message is
                    // shown.
                    str = context.getResources().getString(R.string.account_is_error);//账号异常
                    SharedPrefsHelper.putValue("isLogin", false);
                    SharedPrefsHelper.putValue("token", "");//token
                    SharedPrefsHelper.putValue("customer_id", "");//customer_id
                    VideoLocalUtil.deleteAllData();
                    break;
                case 201:
                    str = context.getString(R.string.verification_code_is_error);//验证码错误
                    break;
                case 202:
                    str = context.getString(R.string.verification_code_is_expired);//验证码过期
                    break;
                case 204:
                    str = context.getString(R.string.cellphone_is_exists);//手机号已注册
                    break;
                case 402:
                    str = context.getString(R.string.purchase_is_error);//购买错误
                    break;
                case 206:
                    str = context.getString(R.string.nickname_has_already_exist);//昵称已使用
                    break;
                case 207:
                    str = context.getString(R.string.password_set_error);//密码格式错误
                    break;
                case 208:
                    str = context.getString(R.string.password_is_error);//密码错误
                    break;
                case 209:
                    str = context.getString(R.string.need_register);//请注册
                    break;
                case 210:
                    str = context.getString(R.string.phone_is_exit_enter_psw);//已存在
                    break;
                case 211:
                    str = context.getString(R.string.ren_zheng_shi_bai);//认证失败
                    break;
                default:
                    // Covers every unlisted code, 200 included, so a success reply passed here
                    // shows its own msg.
                    str = model.msg;
                    break;
            }
        toast(context, str);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    public static void toastCenter(CharSequence text, Context context) {
        // Inflates the toast layout, writes the text into toast_text, and centers the toast
        // shifted 70 pixels downward.
        Toast toast = new Toast(context);
        View v = View.inflate(context, R.layout.toast, null);

        TextView tv = v.findViewById(R.id.toast_text);
        tv.setText(text);

        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }

    /**
     * Same as the CharSequence overload, but the text comes from a string resource id.
     */
    public static void toastCenter(int text, Context context) {
        Toast toast = new Toast(context);
        View v = View.inflate(context, R.layout.toast, null);
        TextView tv = v.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }

    /**
     * size goes to TextView.setTextSize(float), which treats it as scaled pixels (sp), before the
     * resource text is set.
     */
    public static void toastCenter(int text, Context context, int size) {
        Toast toast = new Toast(context);
        View v = View.inflate(context, R.layout.toast, null);
        TextView tv = v.findViewById(R.id.toast_text);
        tv.setTextSize(size);
        tv.setText(text);

        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }
}
