/*
 * Builds a small rounded text label styled in the constructor, hidden until show(), and, when the
 * target sits in a ViewGroup, inserts a FrameLayout between that parent and the target so the
 * label can overlay it. The position constant chooses the label's gravity inside that frame, and
 * setBadgePosition changes it afterwards through the badge's own layout params.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 小圆点/角标：贴在目标控件上的一个圆角TextView，默认隐藏，show()后显示。
 * The target is moved into a new FrameLayout that takes its place (index and layout params) in
 * the parent, and the badge sits in that frame at the chosen corner. A target without a parent
 * is left alone and the badge is not attached anywhere.
 */
public class BadgeView extends AppCompatTextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FF4444");

    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBadgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Sizes are converted from dp: 5 by 1 padding, 16 minimum width and an 8 corner radius,
        // half the minimum width, so a badge 16dp wide and high is round and longer text gives a
        // pill.
        int padH = DisplayUtil.dip2px(context, 5);
        int padV = DisplayUtil.dip2px(context, 1);
        setPadding(padH, padV, padH, padV);
        setMinWidth(DisplayUtil.dip2px(context, 16));
        mBackground.setCornerRadius(DisplayUtil.dip2px(context, 8));
        mBackground.setColor(DEFAULT_BADGE_COLOR);
        setBackground(mBackground);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // Index and params are read before removeView, since the container must take the target's
        // exact slot and size in the parent.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // At construction mBadgePosition still holds its initial top-right value, so a new badge
        // always starts in that corner.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravityOf(mBadgePosition)));
        group.addView(container, index, lp);
    }

    private static int gravityOf(int position) {
        switch (position) {
            case POSITION_TOP_LEFT:
                // START and END follow layout direction, so left and right swap in right-to-left
                // layouts.
                return Gravity.TOP | Gravity.START;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case POSITION_CENTER:
                return Gravity.CENTER;
            case POSITION_TOP_RIGHT:
            default:
                return Gravity.TOP | Gravity.END;
        }
    }

    /**
     * @param position one of the POSITION_ constants; other values mean top right
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Gravity can only be updated once the badge sits in the FrameLayout; otherwise only the
        // stored position changes.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravityOf(position);
            setLayoutParams(lp);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        // The drawable is changed in place, so the view is invalidated to redraw it.
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
