package com.renmera.commonui.view.marquee;

import android.view.View;

/**
 * Fills one item view. Called once per list item, in list order, before the view is added.
 */
public interface MarqueeItemView<M> {
    /**
     * 绑定数据到循环滚动的View
     * @param data 单个item的数据
     * @param itemView 前面已经加载的itemview
     * @param index item的位置
     */
    void bindData(M data,View itemView, int index);
}
