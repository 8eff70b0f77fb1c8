/*
 * A LinearLayout whose whole drawing, background and children, is clipped by a RoundLayoutHelper.
 * The helper reads round_radius, enables drawing and redraws only when a setter changes the
 * radius.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * 圆角线性布局：背景和子控件都裁剪成圆角（app:round_radius 或 setRadius）。
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundLayoutHelper mHelper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RoundLayoutHelper(this, context, attrs);
    }

    /**
     * @param radius corner radius in pixels
     */
    public void setRadius(int radius) {
        // The int overload widens to float and uses the same path as the float setter.
        mHelper.setRadius(radius);
    }

    public void setRadius(float radius) {
        mHelper.setRadius(radius);
    }

    public float getRadius() {
        return mHelper.getRadius();
    }

    @Override
    public void draw(Canvas canvas) {
        // When the radius is not positive, begin returns -1 and end skips the restore; otherwise
        // the returned save count undoes the clip.
        int save = mHelper.begin(canvas);
        super.draw(canvas);
        mHelper.end(canvas, save);
    }
}
