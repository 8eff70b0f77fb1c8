/*
 * Clips the image to a rounded rectangle by setting a clip path on the canvas just before
 * ImageView draws its drawable. The radius is read once in the constructor, from the same
 * RoundLayout attributes the Round* layouts use. onDraw rebuilds the path from the current width
 * and height on every draw, so size changes need no extra handling.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renmera.commonui.R;
import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 圆角图片：图片按app:round_radius（默认4dp）裁成圆角。
 */
public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Path and rect are reused on every draw instead of being allocated in onDraw.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        mRadius = a.getDimension(R.styleable.RoundLayout_round_radius, DisplayUtil.dip2px(context, 4));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the image is clipped: View.draw paints the background before onDraw runs, so the
        // background keeps square corners.
        if (mRadius > 0) {
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        // super.onDraw must follow clipPath so the drawable is painted inside the clip.
        super.onDraw(canvas);
    }
}
