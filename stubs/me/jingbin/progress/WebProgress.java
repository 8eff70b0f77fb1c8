/*
 * Stand-in for me.jingbin.progress.WebProgress (the youlookwhat/WebProgress library), which is not
 * served on the registries reached here: the thin loading line above a web page.
 *
 * A view that fills the share of its width given by the page's progress (0-100) in its color;
 * show() makes it visible from 0, hide() hides it and a progress of 100 hides it too.
 */
package me.jingbin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WebProgress extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#FF6040"));
    }

    /**
     * @param color a color as Color.parseColor reads it, e.g. "#FF6040"
     */
    public void setColor(String color) {
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void show() {
        mProgress = 0;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setWebProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (mProgress == 100) {
            hide();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
