/*
 * Every public check runs findBadWords, which scans the keyword list read through DBUtil for
 * case-insensitive matches in the text. The boolean methods test whether that list is empty,
 * uploadMsg joins it, and getBadWords masks each hit in a copy of the text. No state is kept
 * between calls, so each call reads the list again.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.BadwordItem;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The local bad-word check. LoadingActivity keeps the server's list in BadWordsTable; words of
 * category CATEGORY_FORBIDDEN make a name or text unusable, words of other categories are masked
 * with '*'.
 */
public class MessageCheckUtil {

    public static final int CATEGORY_FORBIDDEN = 1;

    /**
     * True when the text holds any bad word, so it is reported instead of posted.
     */
    public static boolean isCanUse(String text) {
        return !findBadWords(text, false).isEmpty();
    }

    /**
     * True when the text holds a forbidden word and must not be saved or sent.
     */
    public static boolean isUpLoad(String text) {
        return !findBadWords(text, true).isEmpty();
    }

    /**
     * The bad words in the text, joined with ",", or "" when there are none.
     */
    public static String uploadMsg(String text) {
        return TextUtils.join(",", findBadWords(text, false));
    }

    /**
     * The text with every bad word in it replaced by as many '*'.
     */
    public static String getBadWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text);
        for (String word : findBadWords(text, false)) {
            // Searching the unmasked text keeps positions valid, because masking never changes the
            // length. The search resumes after each hit, so with the word "aa" in "aaa" only the
            // first two characters are masked.
            for (int i = indexOf(text, word, 0); i >= 0; i = indexOf(text, word, i + word.length())) {
                for (int j = i; j < i + word.length(); j++) {
                    masked.setCharAt(j, '*');
                }
            }
        }
        return masked.toString();
    }

    /**
     * A message as it may be shown to others: bad words masked.
     */
    public static String getMessage(String text) {
        return getBadWords(text);
    }

    private static List<String> findBadWords(String text, boolean forbiddenOnly) {
        List<String> found = new ArrayList<>();
        // Null or empty text finds nothing, so the boolean checks return false and uploadMsg
        // returns "".
        if (TextUtils.isEmpty(text)) {
            return found;
        }
        for (BadwordItem item : DBUtil.getBadList(DBManager.getInstance().getRdb())) {
            // An empty keyword would match at every index and make the masking loop in getBadWords
            // never advance, so it is skipped.
            if (TextUtils.isEmpty(item.keyword) || (forbiddenOnly && item.category != CATEGORY_FORBIDDEN)) {
                continue;
            }
            // A keyword listed twice is reported once.
            if (indexOf(text, item.keyword, 0) >= 0 && !found.contains(item.keyword)) {
                found.add(item.keyword);
            }
        }
        return found;
    }

    /**
     * Where word first appears in text at or after from, ignoring case, or -1.
     */
    private static int indexOf(String text, String word, int from) {
        // Stops where too few characters remain for a match. For "Hello" and "LL" it returns 2,
        // and a word longer than the text gives -1.
        for (int i = from; i <= text.length() - word.length(); i++) {
            if (text.regionMatches(true, i, word, 0, word.length())) {
                return i;
            }
        }
        return -1;
    }
}
