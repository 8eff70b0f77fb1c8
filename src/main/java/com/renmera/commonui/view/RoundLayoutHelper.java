package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renmera.commonui.R;

/**
 * Clips a view (background and children) to a rounded rectangle; shared by the Round* layouts.
 * The radius comes from app:round_radius and setRadius; 0 draws square corners.
 */
final class RoundLayoutHelper {

    private final View mView;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    RoundLayoutHelper(View view, Context context, AttributeSet attrs) {
        mView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        mRadius = a.getDimension(R.styleable.RoundLayout_round_radius, 0);
        a.recycle();
        // draw() is skipped for a ViewGroup without a background unless this is cleared.
        view.setWillNotDraw(false);
    }

    float getRadius() {
        return mRadius;
    }

    void setRadius(float radius) {
        if (mRadius != radius) {
            mRadius = radius;
            mView.invalidate();
        }
    }

    /**
     * Opens the clip; the caller draws and then calls {@link #end(Canvas, int)} with the result.
     */
    int begin(Canvas canvas) {
        if (mRadius <= 0) {
            return -1;
        }
        int save = canvas.save();
        mRect.set(0, 0, mView.getWidth(), mView.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        return save;
    }

    void end(Canvas canvas, int save) {
        if (save >= 0) {
            canvas.restoreToCount(save);
        }
    }
}
