/*
 * Emoji input callbacks: one passes text to insert, the other asks for a deletion.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface EmojiInterface {
    /**
     * 设置表情
     */
    void setText(String text);

    void setDeleteText();

}
