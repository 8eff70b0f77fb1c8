/*
 * Draws a circular progress ring: a faint full circle with an arc of the progress color over it,
 * starting at twelve o'clock and sweeping clockwise in proportion to percent. Nothing is drawn
 * until setPercent receives a value of zero or more, because percent starts at -1 and onDraw
 * returns early while it is negative. onMeasure forces a square size, and onDraw caches the ring's
 * bounds in rectF, rebuilding them only when the measured size changes. Both paints are built once
 * in init, and the color setters update them in place and redraw.
 */
package com.renmera.photoselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LKRingBar extends View {

    private Paint backCirclePaint;
    private Paint pragressPaint;
    /**
     * These initializers run after View's constructor has returned, so getResources in dp2px
     * already works here.
     */
    private float circleBorderWidth = dp2px(4);
    private float circlePadding = dp2px(3);
    /**
     * -1 marks "no progress yet" and suppresses drawing.
     */
    private int percent = -1;
    private int progressColor = Color.parseColor("#ffffff");
    private int bgColor = Color.parseColor("#4cffffff");
    int measuredWidth;
    int measuredHeight;
    RectF rectF;

    public LKRingBar(Context context) {
        super(context);
        init();
    }

    public LKRingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LKRingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        backCirclePaint = new Paint();
        backCirclePaint.setStyle(Paint.Style.STROKE);
        backCirclePaint.setAntiAlias(true);
        backCirclePaint.setColor(bgColor);
        backCirclePaint.setStrokeWidth(circleBorderWidth);

        pragressPaint = new Paint();
        pragressPaint.setStyle(Paint.Style.STROKE);
        pragressPaint.setAntiAlias(true);
        pragressPaint.setColor(progressColor);
        pragressPaint.setStrokeWidth(circleBorderWidth);
        // A round cap gives the progress arc rounded ends; the background circle keeps the default
        // cap.
        pragressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressColor(int progressColor){
        this.progressColor = progressColor;
        pragressPaint.setColor(progressColor);
        invalidate();
    }

    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
        backCirclePaint.setColor(bgColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The measure mode is ignored and the smaller offered size is used for both sides, so 120
        // by 80 becomes 80 by 80.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (percent < 0) {
            return;
        }
        if (rectF == null || measuredWidth != getMeasuredWidth() || measuredHeight != getMeasuredHeight()) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            // The oval is inset by twice the padding, 6dp per side; the 4dp stroke is centered on
            // that edge, so about 4dp of space stays between the ring and the view's edge.
            rectF = new RectF(2 * circlePadding, 2 * circlePadding, measuredWidth - 2 * circlePadding, measuredHeight - 2 * circlePadding);
        }
        // 画背景圆圈
        canvas.drawArc(rectF, -90, 360, false, backCirclePaint);
        // 画圆环
        RectF pragressRect = new RectF(2 * circlePadding, 2 * circlePadding, measuredWidth - 2 * circlePadding, measuredHeight - 2 * circlePadding);
        // Dividing by 100.00 avoids integer division: percent 25 gives 0.25 times 360, a 90 degree
        // sweep from the top to three o'clock.
        canvas.drawArc(pragressRect, -90, (float) ((percent / 100.00) * 360), false, pragressPaint);
    }

    public void setPercent(int percent) {
        // Negative values are dropped, so once a percent has been set, this method cannot hide the
        // ring again.
        if (percent < 0) {
            return;
        }
        this.percent = percent;
        invalidate();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private float dp2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
