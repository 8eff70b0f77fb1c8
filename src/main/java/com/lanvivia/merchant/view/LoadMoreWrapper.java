/*
 * Wraps an inner adapter and appends one footer row whenever the inner adapter has any rows.
 * Positions 0 to n-1 map straight to the inner adapter and position n is the footer. An observer
 * on the inner adapter keeps the wrapper's notifications in step. A footer bound in the loading
 * state queues onLoadMore, and showLoadComplete stops further requests by switching the footer
 * text.
 */
package com.lanvivia.merchant.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给列表加一行"加载更多"的包装 Adapter：内容行交给被包装的 Adapter，最后一行是页脚。
 * 页脚出现（滑到底部）时回调 onLoadMore；showLoadMore / showLoadComplete 切换页脚的状态。内容为空时不显示页脚。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadListener {
        void onLoadMore();

        void onRetry();
    }

    /**
     * Kept apart from the inner adapter's view types; the inner adapter must not return this
     * value, or onCreateViewHolder would build a footer for its rows.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;

    private final Context mContext;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private OnLoadListener mOnLoadListener;
    /**
     * Starts in the loading state, so the first time the footer is bound it asks for the next
     * page.
     */
    private int mState = STATE_LOADING;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.mContext = context;
        this.mInnerAdapter = adapter;
        // 内部 Adapter 的局部刷新同步到包装层
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Range changes keep their positions, because inner rows sit at the same indices
                // in the wrapper.
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts, removals and moves trigger a full refresh because they can change
                // whether the footer exists; going from 0 to 1 row, for example, adds both a row
                // and the footer.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    /**
     * 正在加载下一页
     */
    public void showLoadMore() {
        setState(STATE_LOADING);
    }

    /**
     * 没有更多了
     */
    public void showLoadComplete() {
        setState(STATE_COMPLETE);
    }

    /**
     * Setting the current state again does nothing, so repeated showLoadMore calls neither rebind
     * the footer nor queue another load.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (hasFooter()) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    private boolean hasFooter() {
        // An empty inner list has no footer, so it never triggers onLoadMore.
        return mInnerAdapter.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        // Example: 0 inner rows give 0, while 20 give 21 with the footer at index 20.
        return mInnerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mInnerAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext != null ? mContext : parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            footer.setPadding(0, padding, 0, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#969799"));
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(footer);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    private void bindFooter(TextView footer) {
        switch (mState) {
            case STATE_COMPLETE:
                footer.setText("没有更多了");
                break;
            default:
                footer.setText("加载中...");
                // 页脚露出即到了底部：加载下一页（放到布局之后，不在绑定中改数据）
                if (mOnLoadListener != null) {
                    // Each bind of a loading footer queues one more call, so scrolling it off and
                    // back asks again; the listener has to ignore calls while a page is already
                    // loading.
                    footer.post(() -> {
                        // Re-checked when the posted task runs, because showLoadComplete or a
                        // different listener may have been set since the bind.
                        if (mOnLoadListener != null && mState == STATE_LOADING) {
                            mOnLoadListener.onLoadMore();
                        }
                    });
                }
                break;
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(TextView itemView) {
            super(itemView);
        }
    }
}
