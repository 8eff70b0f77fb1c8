/*
 * A RecyclerView that caps its own height. The maximum, in pixels, comes from the rv_max_height
 * attribute or from setMaxHeight. onMeasure then turns the height spec into AT_MOST with that
 * value, so the list wraps its content up to the cap. A maximum of 0 or less applies no cap.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;

/**
 * Description : 能够限制高度的的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    //最大高度
    private int mHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttr(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        // The value is in pixels. requestLayout makes the new cap take effect on the next measure.
        mHeight = maxHeight;
        requestLayout();
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyle) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyle, 0);
        mHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_rv_max_height, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced, not combined. Example: with mHeight 600, a parent
        // spec of EXACTLY 1000 becomes AT_MOST 600, and 900 pixels of items measure at no more
        // than 600.
        int heightMeasureSpec = mHeight > 0 ? MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
