/*
 * Builds the 80 emoji from FIRST to LAST as strings, only once, and tests code points against that
 * same range. SpanStringUtils uses isEmoji to find which characters to enlarge.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji that chats and comments offer: the Unicode emoticons block (U+1F600 to U+1F64F), sent
 * and stored as plain text.
 */
public class EmotionUtils {

    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;
    private static List<String> sEmojiNames;

    public static synchronized List<String> getEmojiName() {
        if (sEmojiNames == null) {
            List<String> names = new ArrayList<>();
            for (int codePoint = FIRST; codePoint <= LAST; codePoint++) {
                // Each code point lies above U+FFFF, so toChars gives a surrogate pair and every
                // entry is two chars long.
                names.add(new String(Character.toChars(codePoint)));
            }
            sEmojiNames = Collections.unmodifiableList(names);
        }
        return sEmojiNames;
    }

    static boolean isEmoji(int codePoint) {
        return codePoint >= FIRST && codePoint <= LAST;
    }
}
