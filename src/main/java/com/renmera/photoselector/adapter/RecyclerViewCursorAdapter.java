/*
 * Adapts a Cursor to RecyclerView: for each position it moves the shared cursor to that row before
 * the subclass reads it, both for binding and for the view type. swapCursor replaces the data and
 * refreshes the whole list; while the cursor is null or closed the list reports no items and no
 * ids.
 */
package com.renmera.photoselector.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 以游标为数据源的 RecyclerView 适配器：每个位置对应游标的一行，条目 id 取 _id 列。
 * 子类按行决定类型并绑定
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    private int mRowIdColumn;

    protected RecyclerViewCursorAdapter(Cursor cursor) {
        // Stable ids have to be turned on before any observer registers; they come from the _id
        // column.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    /**
     * The cursor is already on the row; read it here and don't keep it, because later calls move
     * it.
     */
    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isDataValid(mCursor) || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemViewType(int position) {
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return getItemViewType(position, mCursor);
    }

    @Override
    public int getItemCount() {
        return isDataValid(mCursor) ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (!isDataValid(mCursor) || !mCursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return mCursor.getLong(mRowIdColumn);
    }

    /** 换新的游标并刷新；旧游标由加载它的 Loader 关闭 */
    public void swapCursor(Cursor newCursor) {
        // Passing the current cursor again, including null from the constructor, changes nothing
        // and skips the refresh.
        if (newCursor == mCursor) {
            return;
        }
        mCursor = newCursor;
        // Throws IllegalArgumentException when the new cursor has no _id column.
        mRowIdColumn = newCursor == null ? -1 : newCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    private static boolean isDataValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }
}
