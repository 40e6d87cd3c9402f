package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * The return value tells the caller whether the item becomes selected.
 */
public interface OnItemClickListener {

    /**
     * 条目点击事件
     * @param effectInfo  特效信息
     * @param index 位置
     * @return  是否选中效果
     */
    boolean onItemClick(EffectInfo effectInfo, int index);
}
