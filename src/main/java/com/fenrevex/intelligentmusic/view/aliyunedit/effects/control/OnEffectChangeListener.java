package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * 编辑特效变更监听
 */
public interface OnEffectChangeListener {
    /**
     * 特效变更
     *
     * @param effectInfo
     */
    void onEffectChange(EffectInfo effectInfo);
}
