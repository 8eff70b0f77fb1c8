package com.renmera.im.adapter;

import java.util.List;

/**
 * IM 模块的列表适配器：即通用的 {@link com.common.business.adapter.BaseRecycleAdapter}
 * （单一条目布局，bindData 绑定，点击条目回调位置），条目用它的 BaseViewHolder
 */
public abstract class BaseRecycleAdapter<T> extends com.common.business.adapter.BaseRecycleAdapter<T> {

    public BaseRecycleAdapter(List<T> datas) {
        super(datas);
    }
}
