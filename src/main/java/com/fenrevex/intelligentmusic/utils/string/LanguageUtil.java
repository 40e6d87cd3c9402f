/*
 * Maps the device locale's language code onto the short codes sent as request parameters, and
 * reads the language saved in SharedPrefsHelper. Every check is a substring test on the code,
 * tried in a fixed order, so the first matching branch decides the result.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.content.Context;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

public class LanguageUtil {
    public static final String UNITEDNUM = "1";
    public static final String UNITEDEN = "United States";
    public static final String UNITEDCH = "美国";

    public static String getMachineLanguage(Context context) {
        // Returns the language part of the configuration's locale, for example zh or en; Android
        // reports Indonesian with the legacy code in.
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    /**
     * 接口语言参数
     *
     * @param context
     * @return
     */
    public static String getParamsMapLanguage(Context context) {

        //  中文、印尼文、英语、日语、韩文、马来文、泰文、越南文
        if (getMachineLanguage(context).contains("zh")) {
            // Chinese and Indonesian get their own codes here (ch and id); every other language
            // falls through to getParamsLanguage.
            return "ch";
        } else if( getMachineLanguage(context).contains("in")) {
            return "id";
        } else {
            return getParamsLanguage(context);
        }
    }

    /**
     * 手机系统默认语言
     *
     * @param context
     * @return
     */
    public static boolean MachineLanguageIsEN(Context context) {
        return getMachineLanguage(context).contains("en");
    }

    public static boolean MachineLanguageIsCH() {
        return getMachineLanguage(MyApplication.getInstance()).contains("zh");
    }

    public static boolean MachineLanguageIsCH(Context context) {
        return getMachineLanguage(context).contains("zh");
    }

    //  中文、印尼文、英语、日语、韩文、马来文、泰文、越南文
    public static String getParamsLanguage(Context context) {
        if (getMachineLanguage(context).contains("zh")) {
            return "zh";
        } else if (getMachineLanguage(context).contains("in")) {
            return "in";
        } else if (getMachineLanguage(context).contains("ja")) {
            return "ja";
        } else if (getMachineLanguage(context).contains("ko")) {
            return "ko";
        } else if (getMachineLanguage(context).contains("ms")) {
            return "ms";
        } else if (getMachineLanguage(context).contains("th")) {
            return "th";
        } else if (getMachineLanguage(context).contains("vi")) {
            return "vi";
        } else {
            // Any language not listed above, including an empty code, is sent as en.
            return "en";
        }
    }

    public static String localLanguage() {
        String local_language = SharedPrefsHelper.getValue("language", "");
        local_language = LanUtil.getTargetLanguage(local_language, null);
        // The saved value goes through LanUtil.getTargetLanguage, and a zh result is rewritten to
        // ch to match getParamsMapLanguage.
        if (local_language.equals("zh")) {
            local_language = "ch";
        }
        return local_language;
    }
}
