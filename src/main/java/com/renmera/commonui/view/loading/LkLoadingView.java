/*
 * Draws an animated loading indicator: a thin full circle, a lightning-bolt polygon inside it, and
 * a 270-degree arc that turns 6.5 degrees on every frame. Sizes are computed in onSizeChanged from
 * the padded content area, and onDraw shifts the canvas by the padding before drawing each layer.
 * drawArc calls invalidate, so once the view draws it keeps redrawing itself, and a loading-state
 * change shows on the next frame. The bolt is white while LOADING and the accent color at END.
 */
package com.renmera.commonui.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LkLoadingView extends View {

    /**
     * Lint-time annotation that restricts loading-state ints to LOADING or END; it is discarded
     * after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOADING, END})
    public @interface LOADINGSTATE {
    }

    private static final int LOADING = 0;
    private static final int END = 1;

    /**
     * Current arc rotation, kept in [0, 360) by drawArc.
     */
    private float degrees;
    private Paint mArcPaint;
    private int arcColor = Color.parseColor("#FF6040");
    /**
     * Field initializers run after the View constructor returns, so dp2px can already read the
     * resources here.
     */
    private float arcWidth = dp2px(2);
    //加载的区域
    private RectF mArcRect;

    private float width;
    private float height;
    private Paint mLightingPaint;
    private Path mLigntningPath;

    private Path mRectPath;
    private Paint mRectPaint;

    private float translateX;
    private float translateY;

    private Paint mCirclePaint;

    private float circleRadius;
    private float circleWidth = dp2px(2);
    private int circleColor = Color.parseColor("#FFDFD9");

    /**
     * Defaults to END, so the bolt starts in the fill color until setLoadingState(LOADING) is
     * called.
     */
    int loadingState = END;
    private int lightningInitialColor = Color.WHITE;
    private int lightningFillColor = Color.parseColor("#FF6040");

    public LkLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LkLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @LOADINGSTATE
    public int getLoadingState() {
        return loadingState;
    }

    /**
     * Does not invalidate; the change appears on the next frame, which the arc animation already
     * requests.
     */
    public void setLoadingState(@LOADINGSTATE int loadingState) {
        this.loadingState = loadingState;
    }

    private void init(Context context, AttributeSet attrs) {
        mLigntningPath = new Path();
        mLightingPaint = new Paint();
        mLightingPaint.setAntiAlias(true);
        mLightingPaint.setColor(lightningInitialColor);
        mLightingPaint.setStyle(Paint.Style.FILL);
        mLightingPaint.setStrokeCap(Paint.Cap.ROUND);

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(arcColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(circleWidth);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.TRANSPARENT);
        mRectPaint.setStyle(Paint.Style.FILL);

        // Provisional offsets; onSizeChanged replaces both values.
        translateX = dp2px(14);
        translateY = dp2px(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = (float) w - (float) getPaddingLeft() - (float) getPaddingRight();
        height = (float) h - (float) getPaddingTop() - (float) getPaddingBottom();
        // Subtracting the stroke width keeps the stroke inside the width: 40dp of content with a
        // 2dp stroke gives a 19dp radius, so the outer edge lands at 20dp.
        circleRadius = (width - circleWidth) / 2;
        // Inset by half the stroke on every side so the arc's stroke is not cut off at the edges.
        mArcRect = new RectF(arcWidth / 2, arcWidth / 2, width - arcWidth / 2, height - arcWidth / 2);


        // The bolt path spans 15dp horizontally, so this centers it; 40dp of content gives a
        // 12.5dp offset.
        translateX = (width - dp2px(15)) / 2;
        translateY = dp2px(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The padding shift happens before save, so it stays in effect after restore and also
        // applies to the arc.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.save();
        drawCircle(canvas);
        // This offset applies only to the bolt and is undone by the restore below.
        canvas.translate(translateX, translateY);
        drawLightning(canvas);
        canvas.restore();
        // Drawn last; drawArc restores the canvas after rotating it.
        drawArc(canvas);
    }

    private void drawRect(Canvas canvas) {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.RED);
        canvas.drawRect(mArcRect, rectPaint);
    }

    private void drawArc(Canvas canvas) {

        // Each frame advances 6.5 degrees, so a full turn takes about 55 frames.
        degrees += 6.5f;
        degrees = degrees % 360;

        //注意画布旋转的是它定住，然后整体旋转图布上的内容。
        canvas.save();
        canvas.rotate(degrees, width / 2, height / 2);
        // Starts at 225 degrees and sweeps 270, leaving a 90-degree gap that makes the rotation
        // visible.
        canvas.drawArc(mArcRect, 225, 270, false, mArcPaint);
        canvas.restore();
        // Requests another onDraw, which keeps the rotation running for as long as the view is
        // drawn.
        invalidate();
    }

    private void drawArcByPathMeasure(Canvas canvas) {

    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, circleRadius, mCirclePaint);
    }

    private void drawLightning(Canvas canvas) {
        // The path is rebuilt on each draw; before the translate its points span 0 to 15dp wide
        // and 0 to 28dp tall.
        mLigntningPath.reset();

        mLigntningPath.moveTo(dp2px(5), dp2px(2));

        mLigntningPath.lineTo(dp2px(5), dp2px(2));
        mLigntningPath.lineTo(0, dp2px(18));
        mLigntningPath.lineTo(dp2px(6), dp2px(17));
        mLigntningPath.lineTo(dp2px(4), dp2px(28));
        mLigntningPath.lineTo(dp2px(15), dp2px(11));
        mLigntningPath.lineTo(dp2px(9), dp2px(12));
        mLigntningPath.lineTo(dp2px(15), 0);


        if (getLoadingState() == END) {
            mLightingPaint.setColor(lightningFillColor);
        } else {
            mLightingPaint.setColor(lightningInitialColor);
        }

        // Rounds the bolt's sharp corners with a 2dp radius.
        mLightingPaint.setPathEffect(new CornerPathEffect(dp2px(2)));
        canvas.drawPath(mLigntningPath, mLightingPaint);

    }

    /**
     * Converts density-independent pixels to pixels using the display density, e.g. 2dp becomes
     * 6px at density 3.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    private void drawWaterInject(Canvas canvas) {
        canvas.restore();
        canvas.drawPath(mRectPath, mRectPaint);
        canvas.translate(translateX, translateY);
        canvas.clipPath(mLigntningPath);
        canvas.clipPath(mRectPath);
        canvas.drawColor(lightningFillColor);
    }
}
