/*
 * Shows a background image with draggable, scalable and rotatable stickers layered on top, and
 * exports the combined picture. Touch events go through onTouchEvent, which hit-tests the delete
 * and rotate corner icons and the sticker bodies in top-to-bottom order, then edits the chosen
 * sticker's matrix. mPreSortedChildren is a copy of mStickerImageGroupList sorted by order; onDraw
 * and stickerCheck rebuild it whenever sortedChildrenValid is cleared. addSticker and
 * setBackgroundImage post their work so that it runs once the view has a size. generateNewImage
 * redraws the view offscreen with the frames hidden, then crops the result to the background.
 */
package com.renmera.photoselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LKStickerPlayView extends View {

    protected Bitmap backgroundBitmap;

    private StickerCallBack stickerCallBack;

    /**
     * moveTag, deleteTag and zoomButtonTag hold indices into mStickerImageGroupList found on the
     * last ACTION_DOWN, or -1 when nothing was hit; focusIndex is the focused sticker's index, or
     * -1.
     */
    private int moveTag = 0;
    private int deleteTag = 0;
    private int zoomButtonTag = 0;
    private int focusIndex = -1;
    /**
     * Insertion order of stickers; the indices stored in the tags and in focusIndex point into
     * this list, not into mPreSortedChildren.
     */
    private List<ImageGroup> mStickerImageGroupList = new ArrayList<>();
    // 强引用关联的Bitmap，防止被回收
    private List<Bitmap> mStrongRefList = new ArrayList<>();

    //sort
    private ArrayList<ImageGroup> mPreSortedChildren = new ArrayList<>();
    /**
     * Cleared whenever an order value or the list changes, so that the next onDraw re-sorts before
     * drawing.
     */
    private boolean sortedChildrenValid = false;

    // 点击模式
    protected static final int NONE = 0;
    protected static final int DRAG = 1;//移动
    protected static final int ZOOM_GESTURE = 2;//手势捏
    protected static final int ZOOM_BUTTON = 3;//按钮缩放
    protected int mode = NONE;

    // 剪裁状态下不绘制圆圈和线
    private boolean cropState = false;
    // 相关点位  anchorX、anchorY是按下时的坐标  oldDistance、oldRotation是缩放/旋转开始时的距离与角度
    protected float anchorX = 0, anchorY = 0, oldDistance = 1f, oldRotation = 0;
    // 中点
    protected PointF midPoint = new PointF();
    // 背景的各种矩阵
    protected Matrix bgMatrix = new Matrix();
    // 边框的位移矩阵
    protected Matrix moveMatrix = new Matrix();
    // 点击开始是的图像矩阵
    protected Matrix downMatrix = new Matrix();
    private final Paint mPaintForLineAndCircle;
    private final Paint mPaintForBitmap;
    private Bitmap deleteIcon, rotateIcon;

    /**
     * Stays Integer.MAX_VALUE when no Activity can be found, and then checkTouchPanelMaxTop never
     * fires the callback.
     */
    private int panelMaxTop = Integer.MAX_VALUE;

    private GestureDetector mGestureDetector;

    /**
     * Rectangle in view coordinates that the scaled background covers; addSticker uses it to bound
     * the random placement of new stickers.
     */
    RectF bgOutline = new RectF();
    // 背景缩放比例
    float bgScale = 1;

    public LKStickerPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The screen height comes from the Activity's window manager, so the context chain is
        // unwrapped until an Activity turns up.
        Activity activity = findActivity(context);
        if(activity != null){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // 计算出可用的像素
            panelMaxTop = (int) (displayMetrics.heightPixels
                    - context.getResources().getDimension(com.renmera.photoselector.R.dimen.photoselector_sticker_gallery_height)
                    - context.getResources().getDimension(com.renmera.photoselector.R.dimen.photoselector_sticker_operation_height));
        }

        deleteIcon = BitmapFactory.decodeResource(getResources(), com.renmera.photoselector.R.mipmap.photoselector_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(), com.renmera.photoselector.R.mipmap.photoselector_rotate);

        mPaintForLineAndCircle = new Paint();
        mPaintForLineAndCircle.setAntiAlias(true);
        mPaintForLineAndCircle.setColor(Color.WHITE);

        mPaintForBitmap = new Paint();
        mPaintForBitmap.setAntiAlias(true);
        mPaintForBitmap.setFilterBitmap(true);

        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);

    }

    public List<ImageGroup> getStickerImageGroupList() {
        return mStickerImageGroupList;
    }

    /**
     * The gesture detector sees each event before the switch, so onSingleTapUp on ACTION_UP reads
     * the deleteTag that this gesture's ACTION_DOWN set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 单击检测（删除/聚焦）

        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                anchorX = event.getX();
                anchorY = event.getY();

                // The tags are reset on every new gesture, so a state left over from an earlier
                // touch can't act on the wrong sticker.
                moveTag = deleteTag = zoomButtonTag = -1;
                deleteTag = deleteCheck(anchorX, anchorY);
                zoomButtonTag = rotateCheck(anchorX, anchorY);

                //判断是否在rotate区域按下
                if (this.zoomButtonTag != -1) {
                    downMatrix.set(mStickerImageGroupList.get(zoomButtonTag).matrix);
                    mode = ZOOM_BUTTON;

                    float[] points = getBitmapPoints(mStickerImageGroupList.get(zoomButtonTag));

                    if (points == null) return true;
                    // Points 0,1 and 6,7 are the top-left and bottom-right corners, so their
                    // midpoint is the sticker's centre, which acts as the pivot for button scaling
                    // and rotation.
                    midPoint = midPoint(points[0], points[1], points[6], points[7]);
                    oldDistance = getDistance(event.getX(0), event.getY(0), midPoint.x, midPoint.y);
                    oldRotation = getRotation(event.getX(0), event.getY(0), midPoint.x, midPoint.y);
                }


                // Touching empty space while a sticker is focused still starts a drag of the
                // focused sticker, because moveTag then falls back to focusIndex.
                if (zoomButtonTag == -1 && deleteTag == -1) {
                    moveTag = stickerCheck(anchorX, anchorY);
                    if ((moveTag != -1 && moveTag < mStickerImageGroupList.size()) || (focusIndex != -1 && focusIndex < mStickerImageGroupList.size())) {
                        downMatrix.set(mStickerImageGroupList.get(moveTag == -1 ? focusIndex : moveTag).matrix);
                        mode = DRAG;
                        if (moveTag != -1) {
                            focusIndex = moveTag;
                        }
                    }
                }

                if (zoomButtonTag != -1 || moveTag != -1) {
                    focusSticker(moveTag != -1 ? moveTag : zoomButtonTag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            // 有另一个手指按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch on the focused sticker; the two-finger distance,
                // angle and midpoint become the baseline for ACTION_MOVE.
                if (deleteTag == -1) {
                    if (focusIndex != -1) {
                        downMatrix.set(mStickerImageGroupList.get(focusIndex).matrix);
                        mode = ZOOM_GESTURE;
                    }
                }

                // 计算两手指的距离
                oldDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                oldRotation = getRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                midPoint = midPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;

            // 某个手指(不一定是按下的手指)移动
            case MotionEvent.ACTION_MOVE:
                //缩放模式按住实体
                if (mode == ZOOM_GESTURE) {
                    // Each move starts again from downMatrix, so scale and rotation are absolute
                    // relative to the gesture start and do not build up between events.
                    moveMatrix.set(downMatrix);
                    float rdeg = getRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
                    // Scale is the current finger spacing over the starting spacing; for example,
                    // fingers 200px apart at the start and 300px now give 1.5.
                    float scale = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                    moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(rdeg, midPoint.x, midPoint.y);
                    if (focusIndex != -1) {

                        mStickerImageGroupList.get(focusIndex).matrix.set(moveMatrix);
                        checkTouchPanelMaxTop(mStickerImageGroupList.get(focusIndex));
                    }
                    invalidate();
                } else if (mode == ZOOM_BUTTON) {
                    moveMatrix.set(downMatrix);
                    float rdeg = getRotation(event.getX(0), event.getY(0), midPoint.x, midPoint.y) - oldRotation;
                    // The distance from the finger to the sticker centre is compared with that
                    // distance at touch down; moving from 100px to 150px away scales by 1.5, and
                    // the change in atan2 angle sets the rotation.
                    float scale = getDistance(event.getX(0), event.getY(0), midPoint.x, midPoint.y) / oldDistance;
                    moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(rdeg, midPoint.x, midPoint.y);
                    if (zoomButtonTag != -1) {
                        mStickerImageGroupList.get(zoomButtonTag).matrix.set(moveMatrix);
                        checkTouchPanelMaxTop(mStickerImageGroupList.get(zoomButtonTag));
                    }
                    invalidate();
                } else if (mode == DRAG) {
                    //移动
                    moveMatrix.set(downMatrix);
                    // Translation is the total finger offset from the ACTION_DOWN anchor, applied
                    // to the matrix saved at touch down.
                    moveMatrix.postTranslate(event.getX() - anchorX, event.getY() - anchorY);
                    if (focusIndex != -1) {
                        mStickerImageGroupList.get(focusIndex).matrix.set(moveMatrix);
                        checkTouchPanelMaxTop(mStickerImageGroupList.get(focusIndex));
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * The reload is posted to the main looper; Glide fetches the small size of imageUrl, stores it
     * in the group's weak reference and redraws once it arrives.
     */
    private void restorePhotoBitmap(final ImageGroup imageGroup) {
        Handler mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 重新加载图片
                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.SMALL, imageGroup.imageUrl))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {}
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imageGroup.setBitmap(resource);
                                invalidate();
                            }
                        });
            }
        });
    }

    /**
     * The point counts as inside when the sum of its distances to the four corners is at most
     * (2+√2) times the top edge length; for a 100px square the centre gives about 283 and a corner
     * gives exactly 341, so both pass.
     */
    private boolean pointCheck(ImageGroup imageGroup, float anchorX, float anchorY) {
        float[] points = getBitmapPoints(imageGroup);

        if (points == null) return false;
        float firstX, firstY, secondX, secondY, thirdX, thirdY, fourthX, fourthY;
        // 左上
        firstX = points[0];
        firstY = points[1];

        // 右上
        secondX = points[2];
        secondY = points[3];

        // 左下
        thirdX = points[4];
        thirdY = points[5];

        // 右下
        fourthX = points[6];
        fourthY = points[7];

        float edgeLen = (float) Math.sqrt((Math.pow(firstX - secondX, 2) + Math.pow(firstY - secondY, 2)));
        // 当前点与左上、右上、左下、右下四个点的距离和不超过允许值即视为在贴纸内
        return (2 + Math.sqrt(2)) * edgeLen >= Math.sqrt(Math.pow(anchorX - firstX, 2) + Math.pow(anchorY - firstY, 2)) + Math.sqrt(Math.pow(anchorX - secondX, 2) + Math.pow(anchorY - secondY, 2)) + Math.sqrt(Math.pow(anchorX - thirdX, 2) + Math.pow(anchorY - thirdY, 2)) + Math.sqrt(Math.pow(anchorX - fourthX, 2) + Math.pow(anchorY - fourthY, 2));
    }

    private boolean circleCheck(ImageGroup imageGroup, float circleX, float circleY, float anchorX, float anchorY) {
        if (!imageGroup.isFocus) return false;
        // The hit radius is 12dp converted to pixels, and the distance is truncated to an int
        // before the comparison; unfocused stickers never match, so their icons can't be hit.
        return ((int) Math.sqrt(Math.pow(anchorX - circleX, 2) + Math.pow(anchorY - circleY, 2)) < DisplayUtil.dip2px(12));
    }


    /**
     * Walks stickers from the highest order down, so the topmost wins; if a sticker's body is hit
     * before any delete icon, the search stops with -1, so covered icons are ignored.
     */
    private int deleteCheck(float anchorX, float anchorY) {
        float[] points;// 左上点，右上点，左下点，右下点
        for (int index = mPreSortedChildren.size() - 1; index >= 0; index--) {
            points = getBitmapPoints(mPreSortedChildren.get(index));

            // 是否点击的在右上的删除按钮
            if (points == null) return -1;
            if (circleCheck(mPreSortedChildren.get(index), points[2], points[3], anchorX, anchorY)) {
                // Returns the index in mStickerImageGroupList, because removal and focus use that
                // list.
                return mStickerImageGroupList.indexOf(mPreSortedChildren.get(index));
            } else if (pointCheck(mPreSortedChildren.get(index), anchorX, anchorY)) {
                return -1;
            }
        }
        return -1;

    }

    /**
     * Same walk as deleteCheck, but tests the bottom-right corner, where the rotate icon is drawn.
     */
    private int rotateCheck(float anchorX, float anchorY) {
        float[] points;// 左上点，右上点，左下点，右下点
        for (int index = mPreSortedChildren.size() - 1; index >= 0; index--) {
            points = getBitmapPoints(mPreSortedChildren.get(index));
            // 是否点击的在右下的旋转按钮
            if (points == null) return -1;
            if (circleCheck(mPreSortedChildren.get(index), points[6], points[7], anchorX, anchorY)) {
                return mStickerImageGroupList.indexOf(mPreSortedChildren.get(index));
            } else if (pointCheck(mPreSortedChildren.get(index), anchorX, anchorY)) {
                return -1;
            }
        }
        return -1;
    }

    private void unFocusAll() {
        focusIndex = -1;
        for (int index = 0; index < mStickerImageGroupList.size(); index++) {
            // 取消掉所有聚焦点
            mStickerImageGroupList.get(index).isFocus = false;
        }
        invalidate();
    }

    /**
     * Focuses one sticker, clears focus on the others, and raises its order above the current
     * maximum so it draws and hit-tests on top; for example, orders 1, 2, 3 with index 0 clicked
     * leave index 0 at order 4.
     */
    private void focusSticker(int clickIndex) {
        if (mStickerImageGroupList.size() <= clickIndex) {
            return;
        }
        int maxOrder = 0;
        for (int i = 0; i < mStickerImageGroupList.size(); i++) {
            maxOrder = Math.max(maxOrder, mStickerImageGroupList.get(i).order);
            if (i == clickIndex) {
                // 当前点击对象设置为聚焦状态
                mStickerImageGroupList.get(i).isFocus = true;
            } else {
                // 取消掉其他聚焦点
                mStickerImageGroupList.get(i).isFocus = false;
            }
        }
        // 当前点击元素设置为当前最高层级
        mStickerImageGroupList.get(clickIndex).order = maxOrder + 1;
        sortedChildrenValid = false;
        invalidate();

    }

    /**
     * Rebuilds the sorted list first so the hit test uses the current orders, then returns the
     * topmost sticker whose body contains the point.
     */
    private int stickerCheck(float anchorX, float anchorY) {
        preBuildSortedChildrenList();
        for (int index = mPreSortedChildren.size() - 1; index >= 0; index--) {
            if (pointCheck(mPreSortedChildren.get(index), anchorX, anchorY)) {
                return mStickerImageGroupList.indexOf(mPreSortedChildren.get(index));
            }
        }
        return -1;
    }

    /**
     * Stable insertion sort by ascending order: orders [3,1,2] become [1,2,3], and equal orders
     * keep their list order, so later-added stickers stay above.
     */
    private void preBuildSortedChildrenList() {
        mPreSortedChildren.clear();
        mPreSortedChildren.ensureCapacity(mStickerImageGroupList.size());

        for (int i = 0; i < mStickerImageGroupList.size(); i++) {
            ImageGroup child = mStickerImageGroupList.get(i);

            final int childOrder = child.order;
            int j = i;
            while (j > 0 && mPreSortedChildren.get(j - 1).order > childOrder) {
                j--;
            }
            mPreSortedChildren.add(j, child);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundBitmap != null) {
            // 背景的绘制
            canvas.drawBitmap(backgroundBitmap, bgMatrix, mPaintForBitmap);
        }

        // Draws in ascending order, so the highest order is painted last and appears on top.
        if (mPreSortedChildren.size() == 0 || !sortedChildrenValid) {
            preBuildSortedChildrenList();
            sortedChildrenValid = true;
        }

        float[] points;
        for (ImageGroup imageGroup : mPreSortedChildren) {
            if (imageGroup.getBitmap() != null && !imageGroup.getBitmap().isRecycled()){
                canvas.drawBitmap(imageGroup.getBitmap(), imageGroup.matrix, mPaintForBitmap);
            }else {
                // A sticker whose bitmap was collected or recycled is skipped for this frame and
                // reloaded; the reload's invalidate brings it back.
                restorePhotoBitmap(imageGroup);
                continue;
            }
            // cropState hides the frame and icons while generateNewImage renders the export.
            if (imageGroup.isFocus && !cropState) {
                // focusIndex is re-derived here from the focused sticker's position in the
                // insertion list.
                focusIndex = mStickerImageGroupList.indexOf(imageGroup);
                points = getBitmapPoints(imageGroup);
                if (points == null) continue;
                float lfx = points[0];
                float lfy = points[1];

                float rfx = points[2];
                float rfy = points[3];

                float lbx = points[4];
                float lby = points[5];

                float rbx = points[6];
                float rby = points[7];

                canvas.drawLine(lfx, lfy, rfx, rfy, mPaintForLineAndCircle);
                canvas.drawLine(rfx, rfy, rbx, rby, mPaintForLineAndCircle);
                canvas.drawLine(rbx, rby, lbx, lby, mPaintForLineAndCircle);
                canvas.drawLine(lbx, lby, lfx, lfy, mPaintForLineAndCircle);

                //删除按钮在右上
                canvas.drawBitmap(deleteIcon, rfx - deleteIcon.getWidth() / 2, rfy - deleteIcon.getHeight() / 2, mPaintForBitmap);
                // 旋转按钮在右下
                canvas.drawBitmap(rotateIcon, rbx - deleteIcon.getWidth() / 2, rby - deleteIcon.getHeight() / 2, mPaintForBitmap);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that began on a delete icon removes that sticker from both lists and from the
            // strong-reference list at the same index.
            if (deleteTag != -1) {
                focusIndex = -1;
                mPreSortedChildren.remove(mStickerImageGroupList.get(deleteTag));
                mStickerImageGroupList.remove(deleteTag);
                mStrongRefList.remove(deleteTag);
                invalidate();
                return true;
            }

            // Any other tap focuses the topmost sticker under the finger, or clears all focus when
            // it lands on empty space.
            int hitIndex = stickerCheck(e.getX(), e.getY());
            if (hitIndex == -1) {
                unFocusAll();
            } else {
                focusSticker(hitIndex);
            }

            return true;
        }
    }

    public void addSticker(final ImageGroup imageGroup,final String imageUrl, final Bitmap bitmap) {
        // At most 20 stickers are allowed; further calls only show a toast.
        if (mStickerImageGroupList.size() >= 20) {
            ToastUtil.showShort("最多只可添加20张", getContext());
            return;
        }

        // Posted so that getWidth and getHeight are final when the sticker is placed; a given
        // ImageGroup is added unchanged, with its own matrix and order.
        post(new Runnable() {
            @Override
            public void run() {
                ImageGroup stImageGroup = imageGroup;
                if (stImageGroup == null) {
                    stImageGroup = new ImageGroup();
                    stImageGroup.imageUrl = imageUrl;
                    stImageGroup.setBitmap(bitmap);

                    if (stImageGroup.matrix == null) {
                        stImageGroup.matrix = new Matrix();
                    }

                    // First centres the bitmap in the view at its native size.
                    float translationX = (getWidth() - stImageGroup.getBitmap().getWidth()) / 2;
                    float translationY = (getHeight() - stImageGroup.getBitmap().getHeight()) / 2;
                    stImageGroup.matrix.postTranslate(translationX, translationY);

                    float tempTranslationX = 0, tempTranslationY = 0;
                    if (mStickerImageGroupList.size() != 0) {
                        // The random area is bgOutline shrunk by a quarter of the view width on
                        // every side; the offset falls in the range (-span/2, span/2], so for a
                        // 1000px wide background in a 1000px view the horizontal offset lies
                        // within about ±250px. The first sticker gets no offset.
                        RectF stickerRangeRectF = new RectF(bgOutline.left + getWidth() / 4, bgOutline.top + getWidth() / 4, bgOutline.right - getWidth() / 4, bgOutline.bottom - getWidth() / 4);
                        if (stickerRangeRectF.left < stickerRangeRectF.right) {
                            tempTranslationX = stickerRangeRectF.right - stickerRangeRectF.left;
                            tempTranslationX = tempTranslationX / 2 - tempTranslationX * (float) Math.random();
                        }

                        if (stickerRangeRectF.top < stickerRangeRectF.bottom) {
                            tempTranslationY = stickerRangeRectF.bottom - stickerRangeRectF.top;
                            tempTranslationY = tempTranslationY / 2 - tempTranslationY * (float) Math.random();
                        }
                    }

                    // Scales the sticker so that it is 150dp wide, about the view centre, which
                    // keeps it centred; at density 3 a 900px wide bitmap gets 450/900 = 0.5.
                    float sc = DisplayUtil.dip2px(150) / (float) (bitmap.getWidth());
                    stImageGroup.matrix.postScale(sc, sc, (float) (getWidth() / 2), (float) (getHeight() / 2));
                    stImageGroup.matrix.postTranslate(tempTranslationX, tempTranslationY);

                    // The new sticker takes focus and an order above all existing ones, so it
                    // appears on top.
                    int maxOrder = 0;
                    for (int i = 0; i < mStickerImageGroupList.size(); i++) {
                        mStickerImageGroupList.get(i).isFocus = false;
                        maxOrder = Math.max(maxOrder, mStickerImageGroupList.get(i).order);
                    }
                    stImageGroup.order = maxOrder + 1;
                    stImageGroup.isFocus = true;
                }

                mStickerImageGroupList.add(stImageGroup);
                // ImageGroup holds only a weak reference, so this list keeps the bitmap alive
                // while the sticker is in the view.
                mStrongRefList.add(stImageGroup.getBitmap());
                sortedChildrenValid = false;
                invalidate();
            }
        });
    }

    public PointF midPoint(float xLeft, float yLeft, float xRight, float yRight) {
        PointF point = new PointF();
        float x = xLeft + xRight;
        float y = yLeft + yRight;
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * Angle in degrees, in (-180, 180], of the vector from the second point to the first; only
     * differences between two such angles are used.
     */
    public float getRotation(float xLeft, float yLeft, float xRight, float yRight) {
        return (float) Math.toDegrees(Math.atan2(yLeft - yRight, xLeft - xRight));
    }

    public float getDistance(float xLeft, float yLeft, float xRight, float yRight) {
        return (float) Math.sqrt(Math.pow(xLeft - xRight, 2) + Math.pow(yLeft - yRight, 2));
    }

    /**
     * Maps the sticker's corners and compares their lowest point with panelMaxTop; the callback
     * fires on every move event while the sticker stays past that line.
     */
    private void checkTouchPanelMaxTop(ImageGroup imageGroup) {
        if (imageGroup == null) return;
        if (imageGroup.getBitmap() == null || imageGroup.getBitmap().isRecycled()) return;
        if (imageGroup.matrix == null) return;

        float[] pts = getBitmapPoints(imageGroup.getBitmap(), imageGroup.matrix);
        float maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        boolean touched = (maxY > panelMaxTop);

        if (touched) {
            if (stickerCallBack != null) {
                stickerCallBack.onTouchPanelMaxTop();
            }
        }
    }

    /**
     * Returns null and starts a reload when the bitmap is missing, so callers must check for null
     * before reading the corners.
     */
    protected float[] getBitmapPoints(ImageGroup imageGroup) {
        // 位图为空或已被回收时重新加载图片
        if (imageGroup.getBitmap()==null||imageGroup.getBitmap().isRecycled()){
            restorePhotoBitmap(imageGroup);
            return null;
        }
        return getBitmapPoints(imageGroup.getBitmap(), imageGroup.matrix);
    }

    /**
     * Output order is top-left, top-right, bottom-left, bottom-right as x,y pairs in view
     * coordinates; with a null bitmap or matrix it returns eight zeros.
     */
    protected float[] getBitmapPoints(Bitmap bm, Matrix matrix) {
        float[] dst = new float[8];
        if (bm != null && matrix != null) {
            int w = bm.getWidth(), h = bm.getHeight();
            float[] src = new float[]{
                    0, 0,       //left top
                    w, 0,        //right top
                    0, h,       // left bottom
                    w, h,        //right bottom
            };
            matrix.mapPoints(dst, src);
        }
        return dst;
    }

    /**
     * Posted so that measured sizes are available when the fit scale is computed.
     */
    public void setBackgroundImage(final Bitmap bitmap) {
        if (bitmap == null) return;

        post(new Runnable() {
            @Override
            public void run() {
                if (bgMatrix != null) bgMatrix.reset();
                // 除去padding后剩下的实际能放置图片的区域
                float viewW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float viewH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

                float imgW = bitmap.getWidth();
                float imgH = bitmap.getHeight();

                // 若虚尺寸大于原尺寸必定scale<1
                bgScale = Math.max(imgW / viewW, imgH / viewH);
                float translateY = (getHeight() - bitmap.getHeight()) / 2;
                float translateX = (getWidth() - bitmap.getWidth()) / 2;

                // 图片居中
                bgMatrix.postTranslate(translateX, translateY);
                // 大图缩放到小图位置，像素压缩
                bgMatrix.postScale(1 / bgScale, 1 / bgScale, (float) (getWidth() / 2), (float) (getHeight() / 2));

                backgroundBitmap = bitmap;

                // bgOutline records the centred, scaled rectangle that the background covers on
                // screen.
                float bgReducedWidth = backgroundBitmap.getWidth() / bgScale;
                float bgReducedHeight = backgroundBitmap.getHeight() / bgScale;
                bgOutline.left = getWidth() / 2 - (bgReducedWidth / 2);
                bgOutline.top = getHeight() / 2 - (bgReducedHeight / 2);
                bgOutline.right = getWidth() / 2 + (bgReducedWidth / 2);
                bgOutline.bottom = getHeight() / 2 + (bgReducedHeight / 2);

                invalidate();
            }
        });

    }

    public Bitmap generateNewImage() {
        // Renders at the background's native resolution when it was shrunk for display, and never
        // below view resolution.
        float scale = bgScale > 1 ? bgScale : 1;

        // Scaling bgMatrix about the view centre gives the background corners in the enlarged
        // render's coordinates, before the origin shift added below.
        Matrix cropBgMatrix = new Matrix(bgMatrix);
        cropBgMatrix.postScale(scale, scale, (float) (getWidth() / 2), (float) (getHeight() / 2));
        float[] points = getBitmapPoints(backgroundBitmap, cropBgMatrix);
        Bitmap drawViewBitmap = Bitmap.createBitmap((int) (getWidth() * scale), (int) (getHeight() * scale), Bitmap.Config.RGB_565);
        Canvas panelCanvas = new Canvas(drawViewBitmap);
        panelCanvas.scale(scale, scale);
        // The view is drawn with frames and icons hidden, then cropState is restored so normal
        // drawing shows them again.
        cropState = true;
        draw(panelCanvas);
        cropState = false;
        // The origin is where the view's top-left corner lands when scaled about its centre;
        // subtracting it turns the scaled corners into pixel positions in the offscreen bitmap.
        float orginX = getWidth() / 2 - (getWidth() / 2 * scale), orginY = getHeight() / 2 - (getHeight() / 2 * scale);
        // Example: view 1000x800 and bgScale 2 give a 2000x1600 render; the corners are
        // (-500,-100) and the origin (-500,-400), so the crop is x 0, y 300, 2000 wide and 1000
        // high.
        Bitmap result = Bitmap.createBitmap(drawViewBitmap, (int) (points[0] - orginX), (int) (points[1] - orginY), (int) (points[2] - points[0]), (int) (points[5] - points[1]), null, false);
        if (!drawViewBitmap.isRecycled()) {
            drawViewBitmap.recycle();
        }
        return result;
    }

    /**
     * Follows getBaseContext through ContextWrapper layers; returns null if the chain ends without
     * an Activity.
     */
    private Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return (Activity) context;
    }

    /**
     * One sticker: the image source, focus flag, z-order (higher draws on top) and the matrix from
     * bitmap pixels to view coordinates.
     */
    public static class ImageGroup {
        public String imageUrl;
        public boolean isFocus;

        public int order = 0;
        public WeakReference<Bitmap> refBitmp;
        public Matrix matrix = new Matrix();

        /**
         * Only a weak reference is kept; the view's strong list or a reload from imageUrl keeps
         * the sticker drawable.
         */
        public void setBitmap(Bitmap bitmap) {
            refBitmp = new WeakReference<>(bitmap);
        }

        public Bitmap getBitmap() {
            if (refBitmp != null) {
                return refBitmp.get();
            }

            return null;
        }
    }

    public void setStickerCallBack(StickerCallBack stickerCallBack) {
        this.stickerCallBack = stickerCallBack;
    }

    /**
     * Notified from checkTouchPanelMaxTop during touch moves whenever a sticker's lowest corner
     * passes panelMaxTop.
     */
    public interface StickerCallBack {
        //某个贴纸触碰到底部面板
        void onTouchPanelMaxTop();
    }
}
