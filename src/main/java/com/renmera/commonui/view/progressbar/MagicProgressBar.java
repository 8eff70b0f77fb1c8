/*
 * Draws a horizontal pill-shaped progress bar: a track, an optional section up to a second target
 * fraction, optional divider ticks, and a fill up to the current fraction that is either a solid
 * color or a start-to-end gradient. Style values come from XML attributes in init, and setters
 * update the matching Paint and invalidate. Smooth changes go to a SmoothHandler created on first
 * use, and one overload feeds it values from an eased ValueAnimator. drawProgress reuses one RectF
 * and picks rounded, clipped or flat shapes depending on how far the fill reaches.
 */
package com.renmera.commonui.view.progressbar;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;
import com.renmera.commonui.view.interpolator.BezierInterpolator;

import java.lang.ref.WeakReference;

public class MagicProgressBar extends View implements ISmoothTarget {

    /**
     * A value of 0 means no solid fill; onDraw then uses the startColor-to-endColor gradient.
     */
    private int fillColor;
    /**
     * A value of 0 hides both the track and the target section.
     */
    private int backgroundColor;
    private int startColor;
    private int endColor;
    /**
     * Fractions of the full width; setPercent clamps both to [0, 1].
     */
    private float percent;
    private float targetPercent;
    /**
     * Selects the flat style in drawProgress, which draws the caps and a straight body separately.
     */
    private boolean isFlat;
    private Paint fillPaint;
    private Paint backgroundPaint;


    private SmoothHandler smoothHandler;

    private Paint linePaint;

    /**
     * Number of equal segments the divider ticks split the width into; 0 disables the ticks.
     */
    private int lineNum;

    private int lineColor;
    private boolean drawLine = false;

    private int targetColor;
    private Paint targetPercentPaint;

    public MagicProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Without attrs the attribute defaults are used.
        if (context == null) {
            return;
        }

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicProgressBar);
            percent = typedArray.getFloat(R.styleable.MagicProgressBar_mpb_percent, 0);
            fillColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_fill_color, 0);
            backgroundColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_background_color, 0);
            startColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_start_color, getResources().getColor(R.color.color_main));
            endColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_end_color, getResources().getColor(R.color.color_main));

            targetColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_target_color, getResources().getColor(R.color.color_main));
            isFlat = typedArray.getBoolean(R.styleable.MagicProgressBar_mpb_flat, false);

            drawLine = typedArray.getBoolean(R.styleable.MagicProgressBar_mpb_draw_line, false);
            lineNum = typedArray.getInt(R.styleable.MagicProgressBar_mpb_line_num, 5);

            lineColor = typedArray.getColor(R.styleable.MagicProgressBar_mpb_line_color, getResources().getColor(R.color.white_F2F7FE));

        } finally {
            // Recycled in finally so the array goes back to the pool even if a getter throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }


        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        targetPercentPaint = new Paint();
        targetPercentPaint.setColor(targetColor);
        targetPercentPaint.setAntiAlias(true);


        linePaint = new Paint();
        // A line color of 0 is treated as unset and replaced by white_15.
        if (lineColor == 0) {
            linePaint.setColor(ContextCompat.getColor(context, R.color.white_15));
        } else {
            linePaint.setColor(lineColor);
        }

        linePaint.setAntiAlias(true);

    }

    public void setFillColor(final int fillColor) {
        // Only an actual change updates the paint and schedules a redraw.
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            fillPaint.setColor(fillColor);
            invalidate();
        }
    }

    /**
     * Sets the solid fill, the target section and both gradient ends to one color; passing 0 makes
     * onDraw fall back to a gradient whose ends are also 0, so no fill is drawn.
     */
    public void setPercentColor(final int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);

        this.targetColor = fillColor;
        this.targetPercentPaint.setColor(fillColor);

        this.startColor = fillColor;
        this.endColor = fillColor;

        invalidate();
    }

    /**
     * Does not call View.setBackgroundColor, so the view's background drawable is left alone and
     * the color only paints the track.
     */
    @Override
    public void setBackgroundColor(final int backgroundColor) {
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public void setPercent(final float percent) {
        // With the target equal to percent no target section is drawn, because that needs
        // targetPercent greater than percent.
        setPercent(percent, percent);

    }

    public void setPercent(final float percent, float targetPercent) {
        // Out-of-range inputs are clamped: setPercent(1.3f, 0.5f) stores percent 1 and target 0.5.
        float clampedPercent = Math.max(0, Math.min(1, percent));
        float clampedTargetPercent = Math.max(0, Math.min(1, targetPercent));

        // The view is redrawn only when the percent or the target changes.
        if (this.percent != clampedPercent || this.targetPercent != clampedTargetPercent) {
            this.percent = clampedPercent;
            this.targetPercent = clampedTargetPercent;
            invalidate();
        }
    }

    @Override
    public void setSmoothPercent(final float percent) {
        // Hands the goal to the shared SmoothHandler instead of changing percent directly.
        getSmoothHandler().loopSmooth(percent);
    }

    @Override
    public void setSmoothPercent(float percent, int millisecond, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        // The animator always starts at 0, not at the current percent, and each frame's value is
        // passed on to the SmoothHandler.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, percent);
        valueAnimator.setDuration(millisecond);
        valueAnimator.setInterpolator(new BezierInterpolator(0.42f, 0, 0.14f, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getSmoothHandler().loopSmooth((float) animation.getAnimatedValue());
            }
        });

        if (animatorUpdateListener != null) {
            // Added after the internal listener, so it is notified after each value has reached
            // the handler.
            valueAnimator.addUpdateListener(animatorUpdateListener);
        }

        valueAnimator.start();
    }

    @Override
    public void setSmoothPercent(final float percent, final long duration) {
        getSmoothHandler().loopSmooth(percent, duration);
    }

    /**
     * Created lazily; the handler holds only a weak reference, so it does not keep the view alive.
     */
    private SmoothHandler getSmoothHandler() {
        if (smoothHandler == null) {
            smoothHandler = new SmoothHandler(new WeakReference<ISmoothTarget>(this));
        }
        return smoothHandler;
    }

    public void setFlat(final boolean flat) {
        if (isFlat != flat) {
            isFlat = flat;
            invalidate();
        }
    }

    /**
     * Shared by every draw so onDraw allocates no rectangle; drawProgress resets all four edges at
     * its start.
     */
    private final RectF rectF = new RectF();

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        float percent = this.percent;
        // A solid fill is drawn as a gradient whose two ends are both fillColor.
        if (fillColor != 0) {
            drawProgress(canvas, percent, isFlat, fillColor, fillColor);
        } else {
            drawProgress(canvas, percent, isFlat, startColor, endColor);
        }
    }

    private void drawProgress(final Canvas canvas, final float percent, final boolean isFlat, final int startColor, int endColor) {
        canvas.save();
        // 处理padding
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Fill length in pixels: percent 0.4 of a 300px width gives 120px.
        final float w = percent * width;
        // Using half the height as the corner radius makes each end a semicircle.
        final float r = height / 2f;
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = width;
        rectF.bottom = height;

        if (backgroundColor != 0) {
            canvas.drawRoundRect(rectF, r, r, backgroundPaint);
            // The target section starts at r, leaving the track's left cap visible, and has a
            // square right end; left is reset to 0 afterwards for the fill.
            if (targetPercent > percent) {
                rectF.right = targetPercent * width;
                rectF.left = r;
                canvas.drawRect(rectF, targetPercentPaint);
                rectF.left = 0;
            }
        }

        if (drawLine && lineNum != 0) {
            // Integer division; with width 300 and lineNum 5, ticks 2px wide and 30px tall sit at
            // x 60, 120, 180 and 240.
            int lineWidth = width / lineNum;
            for (int i = 1; i < lineNum; i++) {
                linePaint.setStrokeWidth(2);
                canvas.drawLine(lineWidth * i, height - 30, lineWidth * i, height, linePaint);
            }
        }

        try {
            // The shader overrides the paint color, so the fill shows the startColor/endColor
            // parameters.
            LinearGradient lg = new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.REPEAT);
            // The gradient spans the whole bar, not just the filled part, so its colors stay in
            // place as the fill grows.
            fillPaint.setShader(lg);
            // The fill is drawn only when a fill or gradient color is set.
            if (startColor != 0 || endColor != 0) {
                if (w > 0) {
                    // A full bar is one rounded rectangle the same shape as the track.
                    if (w == width) {
                        rectF.right = w;
                        canvas.drawRoundRect(rectF, r, r, fillPaint);
                    } else if (!isFlat) {
                        if (w > r * 2) { // left corner fully rounded
                            rectF.right = w;
                            canvas.drawRoundRect(rectF, r, r, fillPaint);
                        } else { // left corner partially rounded
                            rectF.right = w;
                            // When the fill is shorter than two radii, a full 2r cap is drawn
                            // through a clip of width w; with r 10 and w 6 only the leftmost 6px
                            // of the cap show. The final restore removes this clip.
                            canvas.clipRect(rectF);
                            rectF.right = r * 2;
                            canvas.drawRoundRect(rectF, r, r, fillPaint);
                        }
                    } else { // flat style
                        // left corner
                        canvas.save();
                        // The left cap is clipped to min(w, r) inside its own save, so that clip
                        // does not limit the body drawn next.
                        rectF.right = w > r ? r : w;
                        canvas.clipRect(rectF);
                        rectF.right = r * 2;
                        canvas.drawRoundRect(rectF, r, r, fillPaint);
                        canvas.restore();

                        if (w > r) {
                            // The body runs from r to at most width minus r, leaving room for the
                            // right cap.
                            final float rightLimit = width - r;
                            // bar
                            rectF.left = r;
                            rectF.right = (w > rightLimit ? rightLimit : w);
                            canvas.drawRect(rectF, fillPaint);

                            if (w > rightLimit) {
                                // right corner
                                rectF.left = rightLimit - r;
                                rectF.right = w;
                                canvas.clipRect(rectF);
                                rectF.right = width;
                                canvas.drawArc(rectF, -90, 180, true, fillPaint);
                            }
                        }
                    }
                }
            }
        } finally {
            // Balances the save at the start of drawProgress, also removing any clip set above,
            // even if drawing throws.
            canvas.restore();
        }
    }

}
