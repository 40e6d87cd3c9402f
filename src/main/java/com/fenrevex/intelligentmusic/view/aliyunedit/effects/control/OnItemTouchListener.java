package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * Event codes 1 to 3 mark finger down, finger up and finger move.
 */
public interface OnItemTouchListener {
    /**
     * 手指按下
     */
    int EVENT_DOWN = 1;

    /**
     * 手指抬起
     */
    int EVENT_UP = 2;

    /**
     * 手指移动
     */
    int EVENT_MOVE = 3;

    /**
     * 触摸事件
     * @param event  手指事件
     * @param index level索引。
     * @param effectInfo 特效信息
     */
    void onTouchEvent(int event, int index, EffectInfo effectInfo);
}
