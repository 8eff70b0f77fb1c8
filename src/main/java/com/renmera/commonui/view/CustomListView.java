/*
 * Overrides only height measuring, passing the width spec through unchanged while replacing the
 * height spec so the list is measured as tall as all its rows.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、高度随内容展开的ListView，用于放在ScrollView或弹窗里，显示全部条目。
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The measured height then covers every row, so an enclosing ScrollView does the scrolling
        // instead of the list.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
