/*
 * Forwards to ToastUtil.toast with the same context and model, so all callers share one place that
 * turns a failed response into a message.
 */
package com.fenrevex.intelligentmusic.utils.common;

import android.content.Context;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

/**
 * Tells the user why a server call failed. ToastUtil.toast(Context, BaseModel) holds the mapping
 * of server codes to messages (a null model means the network failed).
 */
public class CodeUtil {
    public static void getErrorCode(Context context, BaseModel model) {
        ToastUtil.toast(context, model);
    }
}
