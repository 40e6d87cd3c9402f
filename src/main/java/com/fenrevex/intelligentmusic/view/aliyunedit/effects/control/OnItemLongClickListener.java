package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * The return value tells the caller whether the long-pressed item becomes selected.
 */
public interface OnItemLongClickListener {
    /**
     * 条目长按事件
     * @param effectInfo  特效信息
     * @param index 位置
     * @return  是否选中效果
     */
    boolean onItemLongClick(EffectInfo effectInfo, int index);
}
