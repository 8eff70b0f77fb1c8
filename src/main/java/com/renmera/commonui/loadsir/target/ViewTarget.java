/*
 * Wraps a View in a new FrameLayout that takes over the view's slot in its parent.
 */
package com.renmera.commonui.loadsir.target;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 注册目标是一个 View：在它的父布局中，用同样位置、同样 LayoutParams 的帧布局把它包起来。
 */
public class ViewTarget implements ITarget {

    @Override
    public boolean equals(Object target) {
        // Any View matches; this is how the handler gets picked for a target.
        return target instanceof View;
    }

    @Override
    public int hashCode() {
        return ViewTarget.class.hashCode();
    }

    @Override
    public FrameLayout replaceView(Object target) {
        View view = (View) target;
        FrameLayout container = new FrameLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        // 没有父布局时只包起来，由调用方通过 LoadService.getLoadLayout() 自己添加到界面上
        if (parent != null) {
            int index = parent.indexOfChild(view);
            // The index and LayoutParams are read before removal so the container takes the view's
            // exact position and sizing. The view must be detached here because a View can have
            // only one parent.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(container, index, params);
        }
        // The target fills the container and becomes child 0, which LoadService reads as its
        // content view.
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
