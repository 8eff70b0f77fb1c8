/*
 * Crop view with a fixed crop frame. layoutFrame sizes the frame from the view size and the target
 * ratio. The picture is drawn at mScale and offset by mTranslateX and mTranslateY, so view = image
 * * mScale + translate. After every drag, pinch, size change or new bitmap,
 * setImageToWrapCropBounds raises the scale to at least the cover scale and clamps the offset so
 * the picture always fills the frame. crop inverts the same mapping to cut the frame's area out of
 * the bitmap in its own pixels. Setting mScale to 0 makes the next clamp refit and recenter.
 */
package com.renmera.photoselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 裁剪图片的控件：中间是按目标宽高比的裁剪框，图片可以拖动、双指缩放（开启旋转时双击转 90°），
 * 图片始终盖满裁剪框；crop() 取出裁剪框下的那部分图
 */
public class CropPhotoView extends View {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Crop frame in view coordinates; empty until the view has a usable size.
     */
    private final RectF mFrame = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private Bitmap mBitmap;
    /** 目标宽高比（宽/高），0 表示用图片自己的比例 */
    private float mTargetAspectRatio;
    private boolean mRotateEnabled = true;
    /** 图片左上角在控件中的位置和缩放 */
    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;

    public CropPhotoView(Context context) {
        this(context, null);
    }

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(DisplayUtil.dip2px(1));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the previous position minus the current one, so
                // subtracting them makes the picture follow the finger.
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                setImageToWrapCropBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mRotateEnabled) {
                    rotate90();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales about the pinch focus so the image point under the fingers stays put.
                // Example: focus 500, translate 100, factor 2 gives 500 - 400 * 2 = -300, and (500
                // + 300) / 2 equals the old 400 at scale 1.
                mTranslateX = detector.getFocusX() - (detector.getFocusX() - mTranslateX) * factor;
                mTranslateY = detector.getFocusY() - (detector.getFocusY() - mTranslateY) * factor;
                mScale *= factor;
                // This raises the scale to the cover minimum but sets no upper limit.
                setImageToWrapCropBounds();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mScale = 0f;
        // The frame is laid out first because the cover scale in the next call is computed from
        // it.
        layoutFrame();
        setImageToWrapCropBounds();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        // A negative ratio is treated as 0, meaning the bitmap's own ratio.
        mTargetAspectRatio = Math.max(0f, targetAspectRatio);
        layoutFrame();
        setImageToWrapCropBounds();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    /** 图片顺时针转 90° */
    public void rotate90() {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        // Width and height swap, so the cover scale changes and, with ratio 0, the frame shape
        // changes too; hence the refit.
        mScale = 0f;
        layoutFrame();
        setImageToWrapCropBounds();
    }

    /** 放大、移动图片，让它盖满裁剪框 */
    public void setImageToWrapCropBounds() {
        if (mBitmap == null || mFrame.isEmpty()) {
            invalidate();
            return;
        }
        // The larger of the two ratios makes both sides cover the frame. Example: frame 300x300
        // and bitmap 600x400 give max(0.5, 0.75) = 0.75, so the picture is 450x300.
        float minScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        // Also reached when a pinch shrinks the picture below the cover size, which snaps it back
        // to centered.
        if (mScale < minScale) {
            // 第一次或图片不够大：缩放到刚好盖满，并居中在裁剪框上
            mScale = minScale;
            mTranslateX = mFrame.centerX() - mBitmap.getWidth() * mScale / 2f;
            mTranslateY = mFrame.centerY() - mBitmap.getHeight() * mScale / 2f;
        }
        // Keeps the picture's left edge at or left of frame.left and its right edge at or right of
        // frame.right. Example: frame 50..350 and width 450 allow translateX from -100 to 50.
        mTranslateX = Math.min(mFrame.left, Math.max(mFrame.right - mBitmap.getWidth() * mScale, mTranslateX));
        mTranslateY = Math.min(mFrame.top, Math.max(mFrame.bottom - mBitmap.getHeight() * mScale, mTranslateY));
        invalidate();
    }

    /**
     * 裁剪框下的那部分图（原图像素）。还没布局时取图片正中间、目标比例最大的一块
     */
    public Bitmap crop() {
        if (mBitmap == null) {
            return null;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        int left;
        int top;
        int width;
        int height;
        // Used before layout or before any fit. Example: a 1000x500 bitmap with ratio 1 gives
        // width 500 and height 500 at left 250, top 0.
        if (mFrame.isEmpty() || mScale <= 0f) {
            float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : bw / (float) bh;
            width = Math.min(bw, Math.round(bh * ratio));
            height = Math.min(bh, Math.round(width / ratio));
            left = (bw - width) / 2;
            top = (bh - height) / 2;
        } else {
            // Inverts view = image * mScale + translate for the frame's corner and size.
            left = Math.round((mFrame.left - mTranslateX) / mScale);
            top = Math.round((mFrame.top - mTranslateY) / mScale);
            width = Math.round(mFrame.width() / mScale);
            height = Math.round(mFrame.height() / mScale);
        }
        // The clamps keep the rectangle inside the bitmap with at least 1 pixel per side, which
        // createBitmap requires.
        left = Math.max(0, Math.min(bw - 1, left));
        top = Math.max(0, Math.min(bh - 1, top));
        width = Math.max(1, Math.min(bw - left, width));
        height = Math.max(1, Math.min(bh - top, height));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the frame, so the picture is refitted from scratch.
        mScale = 0f;
        layoutFrame();
        setImageToWrapCropBounds();
    }

    /** 裁剪框：控件里留出边距后、目标比例最大的居中矩形 */
    private void layoutFrame() {
        int padding = DisplayUtil.dip2px(16);
        float availableW = getWidth() - 2f * padding;
        float availableH = getHeight() - 2f * padding;
        // Before measurement getWidth and getHeight are 0, so the frame stays empty and drawing
        // and cropping use their fallbacks.
        if (availableW <= 0 || availableH <= 0) {
            mFrame.setEmpty();
            return;
        }
        float ratio = mTargetAspectRatio;
        if (ratio <= 0) {
            // Ratio 0 follows the bitmap; with no bitmap yet, a square frame is used.
            ratio = mBitmap != null ? mBitmap.getWidth() / (float) mBitmap.getHeight() : 1f;
        }
        float w = availableW;
        // Fit by width first, then by height if too tall. Example: area 1000x800 with ratio 0.5
        // gives h = 2000 > 800, so h = 800 and w = 400.
        float h = w / ratio;
        if (h > availableH) {
            h = availableH;
            w = h * ratio;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        mFrame.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Scale before translate, so mTranslateX and mTranslateY are the picture's top-left corner
        // in view pixels.
        matrix.postScale(mScale, mScale);
        matrix.postTranslate(mTranslateX, mTranslateY);
        canvas.drawBitmap(mBitmap, matrix, null);
        if (!mFrame.isEmpty()) {
            Path mask = new Path();
            // EVEN_ODD with the frame rectangle inside the full-view rectangle darkens only the
            // area outside the frame.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mask.addRect(mFrame, Path.Direction.CW);
            canvas.drawPath(mask, mMaskPaint);
            canvas.drawRect(mFrame, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The drag detector is fed only while no pinch is running, so a two-finger pinch does not
        // also move the picture.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Claims every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
