/*
 * Sets item offsets for a grid of mSpanCount columns from each item's adapter position. The column
 * comes from position % mSpanCount, and each column's left and right share of the spacing is
 * chosen so that all columns shrink by the same width. Top spacing is added to the first row only
 * with includeEdge, or to every later row without it.
 */
package com.renmera.photoselector.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格条目的间距：列与列、行与行之间都是 spacing 像素；includeEdge 时四周也留 spacing
 */
public class MediaGridInset extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report no adapter position (negative), and they get no offsets.
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        // 每列分到的左右间距加起来相等，各列宽度才一样。例：4 列、间距 2、不含边：左 0/0.5/1/1.5，右 1.5/1/0.5/0
        if (mIncludeEdge) {
            // Example: 3 columns, spacing 12, with edges gives left 12/8/4 and right 4/8/12, 16
            // for every column.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Without edges only rows after the first get a top gap; no item gets a bottom gap.
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
