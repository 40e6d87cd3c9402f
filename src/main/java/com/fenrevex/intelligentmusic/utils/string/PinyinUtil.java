/*
 * Picks an index letter for a name from its first non-blank character, using pinyin4j for Chinese
 * characters. All callers share one instance from getInstance.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * Index letters for sorting names: the first letter of a name's first character, through its
 * pinyin when it is a Chinese character (pinyin4j).
 */
public class PinyinUtil {
    private static PinyinUtil instance;

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    /**
     * "A" to "Z" for a name starting with a Latin letter or a Chinese character, "#" for any
     * other first character, "" for an empty or blank name.
     */
    public String getFirstChar(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            // Latin letters return directly, upper-cased with a fixed locale so that device
            // language rules, such as the Turkish dotless i, don't change the result.
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        // For a character with several readings the first one is used; a character with no reading
        // gives null and falls through to "#".
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins != null && pinyins.length > 0 && !TextUtils.isEmpty(pinyins[0])) {
            char first = Character.toUpperCase(pinyins[0].charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
