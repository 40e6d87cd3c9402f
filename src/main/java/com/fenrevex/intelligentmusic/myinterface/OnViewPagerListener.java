package com.fenrevex.intelligentmusic.myinterface;

/**
 * Page callbacks: release gives direction and page; select flags reaching the bottom.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();
    /**
     * 释放监听
     *
     * @param isNext   是否是下一页
     * @param position 当前页面
     */
    void onPageRelease(boolean isNext,int position);
    /**
     * 选中监听
     *
     * @param position         当前页面
     * @param isBottom         是否滑动到底部
     */
    void onPageSelected(int position,boolean isBottom);

}
