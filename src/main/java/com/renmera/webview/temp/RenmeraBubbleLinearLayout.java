/*
 * Draws a popup bubble as the background of a LinearLayout: a filled rounded rectangle with an
 * upward triangular arrow above it. The constructor reserves the arrow's height in the top
 * padding. BubbleDrawable puts both shapes into one path, using the color and arrow position
 * captured when setUpBubbleDrawable runs.
 */
package com.renmera.webview.temp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 气泡背景的 LinearLayout：圆角矩形，顶部带一个朝上的小箭头（弹出菜单用）
 * <p>
 * 用法：setBubbleColor / setArrowPosition 之后调用 setUpBubbleDrawable 生效
 */
public class RenmeraBubbleLinearLayout extends LinearLayout {

    /**
     * Black with an alpha of 0xCC, about 80% opaque.
     */
    private int mBubbleColor = 0xCC000000;
    //箭头中心距左边的距离，小于0时居中
    private float mArrowPosition = -1;
    private final float mArrowWidth = DisplayUtil.dip2px(12);
    private final float mArrowHeight = DisplayUtil.dip2px(6);
    private final float mCornerRadius = DisplayUtil.dip2px(4);

    public RenmeraBubbleLinearLayout(Context context) {
        this(context, null);
    }

    public RenmeraBubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children start below the arrow strip, and the arrow is drawn inside this extra top
        // padding.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrowHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setBubbleColor(int color) {
        mBubbleColor = color;
    }

    /**
     * Unlike setBubbleColor, this takes effect at once by rebuilding the drawable.
     */
    public void setArrowPosition(float arrowPosition) {
        mArrowPosition = arrowPosition;
        setUpBubbleDrawable();
    }

    public void setUpBubbleDrawable() {
        setBackground(new BubbleDrawable(mBubbleColor, mArrowPosition));
    }

    private class BubbleDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The values are captured at construction, so later setter calls show only through a new
         * drawable.
         */
        private final float mPosition;

        BubbleDrawable(int color, float position) {
            mPaint.setColor(color);
            mPosition = position;
        }

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            float center = mPosition < 0 ? bounds.centerX() : bounds.left + mPosition;
            // Keeps the arrow on the straight top edge between the corners. If dip2px gives width
            // 24 and radius 8, a bubble 100 wide allows centers from 20 to 80, so position 5 draws
            // at 20 and -1 at 50.
            center = Math.max(bounds.left + mCornerRadius + mArrowWidth / 2, Math.min(bounds.right - mCornerRadius - mArrowWidth / 2, center));
            Path path = new Path();
            // The rectangle starts mArrowHeight below the top, which leaves room for the arrow.
            path.addRoundRect(new RectF(bounds.left, bounds.top + mArrowHeight, bounds.right, bounds.bottom),
                    mCornerRadius, mCornerRadius, Path.Direction.CW);
            path.moveTo(center - mArrowWidth / 2, bounds.top + mArrowHeight);
            path.lineTo(center, bounds.top);
            path.lineTo(center + mArrowWidth / 2, bounds.top + mArrowHeight);
            path.close();
            canvas.drawPath(path, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the default color and the rounded corners leave see-through
            // pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
