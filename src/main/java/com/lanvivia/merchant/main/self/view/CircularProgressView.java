/*
 * Draws a round-capped arc that starts at the top of a centred circle and sweeps clockwise in
 * proportion to progress over maxProgress, with the rounded percentage drawn in bold at the
 * centre. setProgress stores the value, rebuilds the label and invalidates the view, so onDraw
 * repaints from those two fields. animateProgress drives setProgress from a ValueAnimator.
 * onSizeChanged sizes the shared oval and rebuilds the gradient across the view's real bounds, and
 * each draw depends on that.
 */
package com.lanvivia.merchant.main.self.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {

    private Paint progressPaint;
    private Paint textPaint;
    private RectF oval;

    private float progress = 0f;
    private float maxProgress = 100f;
    private String progressText = "0%";

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 19dp wide and centred on the oval's edge, so about 9.5dp of it lies
        // outside the oval; the 20dp margin set in onSizeChanged leaves 10dp per side to hold
        // that.
        progressPaint.setStrokeWidth(dpToPx(19));

        Shader shader = new LinearGradient(
                0 ,
                0 ,
                getWidth(),
                getHeight(),
                -17152,
                -30720,
                Shader.TileMode.CLAMP
        );
        progressPaint.setShader(shader);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF2A2A2D);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(50));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Stays empty until onSizeChanged gives it the view's measured size.
        oval = new RectF();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The format rounds to a whole number and adds a literal percent sign, so 42.6 becomes
        // "43%".
        this.progressText = String.format("%.0f%%", progress); // 直接设置 progressText
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int dp20 = dpToPx(20);

        // The circle fits the shorter side minus 20dp and is centred. For example, at density 2
        // with w=400 and h=300, dp20 is 40 and diameter is 260, so the oval runs from (70,20) to
        // (330,280).
        int diameter = Math.min(w, h) - dp20;
        int radius = diameter / 2;
        oval.set((w - diameter) / 2f, (h - diameter) / 2f, (w + diameter) / 2f, (h + diameter) / 2f);

        // The gradient runs diagonally from (0,0) to the current width and height, so it is
        // rebuilt whenever the size changes.
        Shader shader = new LinearGradient(
                0 ,
                0 ,
                getWidth(),
                getHeight(),
                -17152,
                -30720,
                Shader.TileMode.CLAMP
        );
        progressPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With the default maxProgress of 100, a progress of 25 gives a 90 degree sweep and 100
        // gives a full circle.
        float angle = progress / maxProgress * 360;

        // "-90"表示开始绘制角度，即从顶部开始
        canvas.drawArc(oval, -90, angle, false, progressPaint);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        // 圆点坐标为视图中心点
        float centerX = getWidth() / 2f;
        // Adding half the text height and then subtracting bounds.bottom centres the glyph box on
        // the view centre. For example, bounds with top -70 and bottom 0 put the baseline 35px
        // below the centre.
        float centerY = getHeight() / 2f + ((textBounds.bottom - textBounds.top) / 2f) - textBounds.bottom;

        canvas.drawText(progressText, centerX, centerY, textPaint);
    }

    // 开始动画
    public void animateProgress(float startProgress, float endProgress) {
        ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
        // Each call starts a new animator that runs for 3000 ms with the default interpolator, so
        // the label eases in and out of whole-number steps.
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // 更新进度
                setProgress(progress);
            }
        });
        animator.start();
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel, so 19dp at density 2.75 (52.25) becomes 52.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
