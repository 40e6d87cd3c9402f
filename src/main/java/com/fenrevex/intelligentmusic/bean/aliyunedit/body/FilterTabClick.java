/*
 * Immutable holder of one tab index, read back through getPosition().
 */
package com.fenrevex.intelligentmusic.bean.aliyunedit.body;

public class FilterTabClick {
    private int position;

    /**
     * Nothing restricts position to these two values.
     */
    public static final int POSITION_COLOR_FILTER = 0;
    public static final int POSITION_ANIMATION_FILTER = 1;

    public FilterTabClick(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
