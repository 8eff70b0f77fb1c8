// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), not served:
// shows the bitmap with a crop window (the largest centred one of the fixed aspect ratio, else the
// whole image; a drag moves it) and crops the bitmap to that window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** The crop window in the bitmap's pixels. */
    private final Rect window = new Rect();
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixedAspectRatio = true;
        resetWindow();
    }

    /** The part of the bitmap inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || window.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    private void resetWindow() {
        if (bitmap == null) {
            window.setEmpty();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!fixedAspectRatio) {
            window.set(0, 0, w, h);
        } else if ((long) w * aspectRatioY > (long) h * aspectRatioX) {
            int cw = Math.max(1, Math.round(h * (float) aspectRatioX / aspectRatioY));
            window.set((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        } else {
            int ch = Math.max(1, Math.round(w * (float) aspectRatioY / aspectRatioX));
            window.set(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
        }
        invalidate();
    }

    /** Bitmap pixels per view pixel, as FIT_CENTER shows the bitmap. */
    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null || window.isEmpty()) {
            return;
        }
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2f;
        canvas.drawRect(new RectF(dx + window.left * s, dy + window.top * s, dx + window.right * s, dy + window.bottom * s), framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // In this stub a drag only moves the crop window, clamped so it stays inside the bitmap,
        // and its size never changes after resetWindow. The library's CropImageView also lets the
        // user resize the window by dragging its edges and corners.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            int moveX = Math.round((event.getX() - lastX) / s);
            int moveY = Math.round((event.getY() - lastY) / s);
            moveX = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, moveX));
            moveY = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, moveY));
            window.offset(moveX, moveY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
