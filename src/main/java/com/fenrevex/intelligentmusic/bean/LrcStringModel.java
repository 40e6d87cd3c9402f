/*
 * Serializable lyric line with its position in a lyric list and a block flag. The constructor sets
 * only the text and position, so block starts false until it is set directly. toString leaves
 * block out.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class LrcStringModel implements Serializable {

    /**
     * 相应的文字
     */
    public String lrc;

    /**
     * 在歌词列表中的位置
     */
    public int index;

    /**
     * 是否段落，注意此字段只存在本地录歌的时候时
     */
    public boolean block;

    /**
     * @param lrc   相应的文字
     * @param index 在歌词列表中的位置
     */
    public LrcStringModel(String lrc, int index) {
        this.lrc = lrc;
        this.index = index;
    }

    @Override
    public String toString() {
        return "LrcStringModel{" +
                "lrc='" + lrc + '\'' +
                ", index=" + index +
                '}';
    }
}
