/*
 * Cycles through item views built from a list: setData inflates one view per entry, lets a
 * MarqueeItemView fill it, and starts flipping with the bottom-in/top-out animations only when
 * there are at least two items.
 */
package com.renmera.commonui.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.renmera.commonui.R;

import java.util.List;

/**
 *
 * 文字轮播
 */


public class LKMarqueeView<T> extends ViewFlipper {

    /**
     * 列表数据
     */
    private List<T> datas;
    /**
     * 默认的动画时间
     */
    private int animDuration = 1000;
    /**
     * 默认进入的动画
     */
    private int inAnimResId = R.anim.anim_bottom_in;
    /**
     * 默认退出的动画
     */
    private int outAnimResId = R.anim.anim_top_out;

    public LKMarqueeView(Context context) {
        super(context);
    }

    public LKMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置循环滚动的View数据与动画
     *
     * @param itemViewResId 每个item的布局id
     */
    public void setData(int itemViewResId ,List<T> list, MarqueeItemView marqueeItemView) {
        // Stops and clears the previous content first, so calling setData again replaces the items
        // instead of appending; a null or empty list leaves the view blank.
        clearAnimation();
        stopFlipping();
        removeAllViews();
        this.datas = list;

        if (datas == null || datas.isEmpty()) {
            return;
        }

        //滚动显示字段
        for (int i = 0; i < datas.size(); i++) {
            // Inflated without a parent, so each item gets default layout params when it is added.
            View view = LayoutInflater.from(getContext()).inflate(itemViewResId, null);
            if (marqueeItemView != null) {
                marqueeItemView.bindData(datas.get(i), view, i);

            }
            addView(view);
        }

        // A single item is shown without animations or flipping.
        if (datas.size() > 1) {
            setInAndOutAnimation(inAnimResId, outAnimResId);
            startFlipping();
        }
    }


    /**
     * 设置动画
     *
     * @param inAnimResId  进入动画id
     * @param outAnimResId 退出动画id
     */
    private void setInAndOutAnimation(int inAnimResId, int outAnimResId) {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        // Overrides any duration in the animation resource with animDuration, 1000 ms.
        inAnim.setDuration(animDuration);
        setInAnimation(inAnim);

        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        outAnim.setDuration(animDuration);
        setOutAnimation(outAnim);
    }




}
