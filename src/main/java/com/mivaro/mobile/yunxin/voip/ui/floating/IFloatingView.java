/*
 * Declares how a caller creates, places, removes and feeds call data to an EnFloatingView; most
 * methods return FloatingView so calls can be chained.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.mobile.yunxin.voip.ui.floating.bean.FloatBean;

/**
 * 用于快速创建MagnetView
 */
public interface IFloatingView {

    EnFloatingView getView();

    FloatingView add();

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatBean getInfo();

    FloatingView setInfo(FloatBean info);

    FloatingView updateCallTime(String callTime);

    /**
     * 进入应用 开始显示
     */
    FloatingView attach(Activity act);

    /**
     * 离开应用 就移除
     */
    FloatingView detach(Activity act);

    FloatingView remove();

    /**
     * The FrameLayout overloads let a caller choose the container directly instead of going
     * through an Activity.
     */
    FloatingView attach(FrameLayout parent);

    FloatingView detach(FrameLayout parent);
}
