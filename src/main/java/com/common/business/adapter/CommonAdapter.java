/*
 * Backs a ListView or GridView with one row layout, getting each row from ViewHolder.get with the
 * recycled convertView and binding it through the subclass's convert methods. The list is never
 * null: both the constructor and setData replace null with a new empty list, so getCount and
 * getItem need no null checks.
 */
package com.common.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmera.commonui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 的通用适配器：每个 item 用同一个布局，子类在 convert 中绑定数据。
 * 适配器直接持有传入的列表，列表改动后调 notifyDataSetChanged 即可刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, int itemLayoutId) {
        this(context, null, itemLayoutId);
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * 换一份数据并刷新；null 当作空列表
     */
    public void setData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item that moves gets a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        T item = getItem(position);
        convert(holder, item);
        // Both overloads run for every row, the two-argument one first, so a subclass may fill
        // either or both.
        convert(holder, item, position);
        return holder.getConvertView();
    }

    /**
     * 绑定一个 item
     */
    public abstract void convert(ViewHolder helper, T item);

    /**
     * 需要位置时覆写这个，在 convert(helper, item) 之后调用
     */
    public void convert(ViewHolder helper, T item, int position) {
    }
}
