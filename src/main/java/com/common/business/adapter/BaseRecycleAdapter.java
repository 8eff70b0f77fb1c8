/*
 * Drives a RecyclerView from a list the caller owns, inflating one layout for every row and
 * leaving the binding to subclasses. onCreateViewHolder inflates getLayoutId into a
 * BaseViewHolder, onBindViewHolder hands the holder to bindData and then attaches a row click, and
 * getItemCount reads the list size. BaseViewHolder caches child views by id, so repeated binds of
 * the same holder skip the view search.
 */
package com.common.business.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 的简单适配器：单一 item 布局，子类在 bindData 中绑定，点击整个 item 回调位置。
 * 适配器直接持有传入的列表。
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {

    /**
     * Held by reference and not copied, so edits to the caller's list show only after the adapter
     * is notified; a null list counts as zero items.
     */
    protected List<T> datas;

    private OnItemClickListener mOnItemClickListener;

    public BaseRecycleAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * item 的布局
     */
    public abstract int getLayoutId();

    protected abstract void bindData(BaseViewHolder holder, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        bindData(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of the bound one, so a row that moved
                // since binding reports where it is now; a row already removed gives NO_POSITION
                // and the click is dropped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * 按 id 找 item 里的控件，找过的会缓存
         */
        public View getView(int viewId) {
            View view = mViews.get(viewId);
            // A miss searches the row and stores the result; an id absent from the row stores
            // null, which reads as a miss again, so it is searched on every call.
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }
    }
}
