/*
 * Draws a row of rounded bars, one per page, with the current page's bar longer and in the
 * selected colour. contentWidth feeds both onMeasure and onDraw; when drawing, the row is offset
 * by the horizontal gravity resolved against layout direction and centred vertically within the
 * padding. Setters that change a width or the page count request layout and redraw, while the
 * colour, gravity and position setters only redraw. With fewer than two pages the content width is
 * zero and nothing is drawn.
 */
package com.renmera.commonui.view4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 轮播图的页码指示器：每页一个圆角小条，当前页的条更长、颜色不透明，其余半透明。
 * Only one page (or none) draws nothing. The row of bars is placed left, centred or right in the
 * view by setCustomGravity.
 */
public class HomeViewPagerIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mSelectedColor = Color.WHITE;
    /**
     * The default unselected colour is white at about half alpha.
     */
    private int mUnselectedColor = Color.argb(0x80, 0xFF, 0xFF, 0xFF);
    private int mPageSize;
    private int mCurrentPosition;
    private int mSelectedWidth;
    private int mUnselectedWidth;
    private int mBarHeight;
    private int mSpace;
    private int mGravity = Gravity.CENTER_HORIZONTAL;

    public HomeViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public HomeViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedWidth = DisplayUtil.dip2px(context, 12);
        mUnselectedWidth = DisplayUtil.dip2px(context, 4);
        mBarHeight = DisplayUtil.dip2px(context, 4);
        mSpace = DisplayUtil.dip2px(context, 4);
    }

    /**
     * @param color 当前页颜色，如"#FFFFFF"；其余页用它的半透明色。无法解析时不变。
     */
    public void setColorSetting(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int c = Color.parseColor(color);
            mSelectedColor = c;
            // Keeps the red, green and blue bits and halves the alpha, so "#FFFFFF" with alpha 255
            // gives unselected bars alpha 127.
            mUnselectedColor = (c & 0x00FFFFFF) | ((Color.alpha(c) / 2) << 24);
            invalidate();
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * @param gravity Gravity.LEFT / START, Gravity.RIGHT / END, anything else centres
     */
    public void setCustomGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setSelectedWidth(int widthPx) {
        mSelectedWidth = widthPx;
        requestLayout();
        invalidate();
    }

    public void setUnselectedWidth(int widthPx) {
        mUnselectedWidth = widthPx;
        requestLayout();
        invalidate();
    }

    public void setPageSize(int pageSize) {
        // Negative counts clamp to zero, and a position past the new end falls back to the first
        // page.
        mPageSize = Math.max(0, pageSize);
        if (mCurrentPosition >= mPageSize) {
            mCurrentPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, so the page count must be set before the position.
        if (position >= 0 && position < mPageSize) {
            mCurrentPosition = position;
            invalidate();
        }
    }

    private int contentWidth() {
        if (mPageSize <= 1) {
            return 0;
        }
        // Gaps sit only between bars, with none after the last: three pages with the default sizes
        // give 12 + 2 × (4 + 4) = 28 dp.
        return mSelectedWidth + (mPageSize - 1) * (mUnselectedWidth + mSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this wanted size unless the parent's measure spec forces or caps it.
        int w = resolveSize(contentWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(mBarHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageSize <= 1) {
            return;
        }
        int content = contentWidth();
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        // START and END become LEFT or RIGHT according to layout direction before masking, so
        // right-to-left layouts mirror them.
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.LEFT) {
            x = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT) {
            x = getPaddingLeft() + inner - content;
        } else {
            x = getPaddingLeft() + (inner - content) / 2f;
        }
        // Places the bar in the vertical middle of the space left after padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mBarHeight) / 2f;
        // A radius of half the bar height gives each bar round ends.
        float radius = mBarHeight / 2f;
        for (int i = 0; i < mPageSize; i++) {
            boolean selected = i == mCurrentPosition;
            int width = selected ? mSelectedWidth : mUnselectedWidth;
            mPaint.setColor(selected ? mSelectedColor : mUnselectedColor);
            mRect.set(x, top, x + width, top + mBarHeight);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            x += width + mSpace;
        }
    }
}
