/*
 * Walks the text by code point and gives each emoji an absolute size span; the TextView overload
 * only reads the view's current text size.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * Text with its emoji (EmotionUtils) drawn a little larger than the letters around them.
 */
public class SpanStringUtils {

    private static final float EMOJI_SCALE = 1.2f;

    public static SpannableString getEmotionContent(Context context, TextView textView, String source) {
        return getEmotionContent(context, textView.getTextSize(), source);
    }

    /**
     * textSize is the text's size in pixels.
     */
    public static SpannableString getEmotionContent(Context context, float textSize, String source) {
        // A null source gives an empty result with no spans.
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        String text = spannable.toString();
        // For 40 px text, 40 × 1.2 = 48 px emoji.
        int size = Math.round(textSize * EMOJI_SCALE);
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // Stepping by charCount keeps both halves of a surrogate pair together, so the span
            // covers the whole emoji.
            int end = i + Character.charCount(codePoint);
            if (EmotionUtils.isEmoji(codePoint)) {
                spannable.setSpan(new AbsoluteSizeSpan(size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
        return spannable;
    }
}
