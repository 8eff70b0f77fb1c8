/*
 * Paints the scanning overlay on each draw from the framing rectangle that CameraManager reports:
 * a mask around it, a scan background image slightly larger than it, and a scan-line bitmap
 * sliding down inside it. While no result bitmap is set, each onDraw advances the line and posts a
 * delayed invalidate of just the frame area, which keeps the animation running about every 16 ms.
 * drawResultBitmap switches to a static result view and ends the reposting. drawViewfinder clears
 * it, and the next draw restarts the animation.
 */
package com.renmera.qrscanner.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.renmera.qrscanner.R;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.sdk.common.utils.DisplayUtil;

import java.util.Collection;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 *
 */
public final class ViewfinderView extends View {

    private static final String TAG = "log";

    private static final int MIDDLE_LINE_PADDING = 5;

    private static final int MIDDLE_LINE_WIDTH = 6;

    /**
     * Pixels the scan line moves down on each frame.
     */
    private static final int SPEEN_DISTANCE = 5;

    private static final int TEXT_SIZE = 16;

    private static final int CORNER_WIDTH = 5;

    private Paint paint;

    private Bitmap resultBitmap;

    private final int maskColor;

    private final int resultColor;

    private final int resultPointColor;

    /**
     * Current vertical position of the scan line, kept between the frame's top and bottom.
     */
    private int slideTop;

    private int slideBottom;

    /**
     * Set on the first onDraw that has a frame, so slideTop is placed at the frame top only once.
     */
    boolean isFirst;

    private Collection<ResultPoint> possibleResultPoints;

    private Collection<ResultPoint> lastPossibleResultPoints;

    private static final long ANIMATION_DELAY = 16L;

    /**
     * Static, so it holds the density of whichever view was constructed last.
     */
    private static float density;

    private static final int OPAQUE = 0xFF;

    private Bitmap scanLineBitmap;

    private Bitmap scanBgBitmap;
    /**
     * Reused across frames so onDraw allocates no rectangles.
     */
    private Rect srcRect;
    private Rect destRect;

    private Rect scanRect;

    Context mContext;

    /**
     * Margin by which the scan background extends past the frame on every side.
     */
    private int offsetExternal = DisplayUtil.dip2px(3);

    private int ScreenRate;

    /**
     * Constructor
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        // 将dip转换成像素
        ScreenRate = (int) (40 * density);

        paint = new Paint();

        maskColor          = ContextCompat.getColor(mContext, R.color.viewfinder_mask);
        resultColor        = ContextCompat.getColor(mContext, R.color.result_view);
        resultPointColor   = ContextCompat.getColor(mContext, R.color.possible_result_points);

        //扫描线图
        scanLineBitmap = BitmapFactory.decodeResource(this.getContext()
                .getResources(), R.mipmap.img_scanline);
        scanBgBitmap   = BitmapFactory.decodeResource(this.getContext()
                .getResources(), R.mipmap.scan_bg);

        srcRect = new Rect(0, 0, 0, 0);
        destRect = new Rect(0, 0, 0, 0);
        scanRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rectangle nothing is drawn and no redraw is posted, so the animation
        // starts only after a later invalidate.
        if (frame == null) {
            return;
        }

        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
            slideBottom = frame.bottom;
        }

        // With a 9 px margin, a frame of (100, 200, 600, 700) gives a background rectangle of (91,
        // 191, 609, 709).
        scanRect.set(frame.left-offsetExternal, frame.top - offsetExternal, frame.right+offsetExternal, frame.bottom+offsetExternal);

        //取扫描框的上下左右坐标
        int l = frame.left;
        int t = frame.top;
        int r = frame.right;
        int b = frame.bottom;

        int width = canvas.getWidth();
        int height = canvas.getHeight();


        //上下左右的遮罩
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, t, paint);
        canvas.drawRect(0, t, l, b + 1, paint);
        canvas.drawRect(r + 1, t, width, b + 1, paint);
        canvas.drawRect(0, b + 1, width, height, paint);



        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            paint.setColor(ContextCompat.getColor(mContext, R.color.text_color_red));
            canvas.drawBitmap(scanBgBitmap, null, scanRect, paint);

            //画扫描线
            slideTop += SPEEN_DISTANCE;
            if (slideTop >= frame.bottom) {
                slideTop = frame.top;
            }

            // The strip is inset 15 px from each side of the frame and is 6 px tall, centred on
            // slideTop; the whole scan-line bitmap is scaled into it.
            destRect.set(frame.left + MIDDLE_LINE_PADDING+10, slideTop - MIDDLE_LINE_WIDTH / 2, frame.right - MIDDLE_LINE_PADDING-10, slideTop + MIDDLE_LINE_WIDTH / 2);
            srcRect.set(0, 0, scanLineBitmap.getWidth(), scanLineBitmap.getHeight());
            canvas.drawBitmap(scanLineBitmap, srcRect, destRect, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE * density);

            // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);

        }
    }

    public void drawViewfinder() {
        // With the result cleared, the next onDraw draws the mask colour and resumes the animated
        // scan line.
        resultBitmap = null;
        invalidate();
    }

    public Rect getScanBoxAreaRect(int previewWidth, int previewHeight) {
        return CameraManager.get().getFramingRect();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // While set, onDraw uses resultColor for the mask, draws this bitmap at the frame's
        // top-left corner and posts no further redraws.
        resultBitmap = barcode;
        invalidate();
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {

    }
}
