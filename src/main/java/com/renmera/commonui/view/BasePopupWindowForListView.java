/*
 * Base for popups built around a caller-supplied content view: the constructor configures the
 * window, then runs the subclass hooks in a fixed order, with any extra arguments delivered first.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 列表弹窗的基类：内容View由调用方传入，子类在initViews里找控件、initEvents里设监听、
 * init里做其余初始化，三者在构造时依次调用（子类自己的字段此时还没赋值）。
 * 点外部消失。
 *
 * @param <T> type of the items the subclass lists
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

    /**
     * 布局文件的最外层View
     */
    protected View mContentView;
    protected Context context;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        // A transparent drawable gives the window a background without hiding the content view's
        // own drawing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setOutsideTouchable(true);
        initViews();
        initEvents();
        init();
    }

    /**
     * Receives the extra constructor arguments, before initViews; not called when there are none.
     */
    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Looks only inside the content view passed to the constructor, so it works from initViews
     * onward; an unknown id gives null.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
