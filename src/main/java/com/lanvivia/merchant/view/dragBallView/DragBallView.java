package com.lanvivia.merchant.view.dragBallView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 未读数红点：数字为 0 时不显示，超过 99 显示 "99+"。
 * 可以拖动：拖出一定距离后松手，红点消失并回调 onDismiss（如一键已读）；距离不够则弹回原处，回调 onRestore。
 */
public class DragBallView extends TextView {

    public interface OnDragListener {
        /**
         * 拖出后松手，红点已隐藏
         */
        void onDismiss();

        /**
         * 未拖出，红点已回到原处
         */
        void onRestore();
    }

    private final float minSize;
    private int unreadNum;
    private OnDragListener dragListener;
    private float downX;
    private float downY;

    public DragBallView(Context context) {
        this(context, null);
    }

    public DragBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        GradientDrawable ball = new GradientDrawable();
        ball.setColor(Color.parseColor("#FF4E33"));
        ball.setCornerRadius(minSize / 2);
        setBackground(ball);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setMinWidth((int) minSize);
        setMinHeight((int) minSize);
        setPadding(padding, 0, padding, 0);
        setIncludeFontPadding(false);
        setVisibility(INVISIBLE);
    }

    /**
     * 设置未读数：小于 1 时隐藏
     */
    public void setUnreadNum(int num) {
        unreadNum = Math.max(num, 0);
        setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        setTranslationX(0);
        setTranslationY(0);
        setVisibility(unreadNum > 0 ? VISIBLE : INVISIBLE);
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null || unreadNum <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = getTranslationX();
                float dy = getTranslationY();
                // 拖出超过红点高度的三倍视为拖走
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) > minSize * 3) {
                    setTranslationX(0);
                    setTranslationY(0);
                    setVisibility(INVISIBLE);
                    dragListener.onDismiss();
                } else {
                    restore(dx, dy);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void restore(float dx, float dy) {
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), new PointF(dx, dy), new PointF(0, 0));
        animator.setDuration(150);
        animator.addUpdateListener(animation -> {
            PointF p = (PointF) animation.getAnimatedValue();
            setTranslationX(p.x);
            setTranslationY(p.y);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (dragListener != null) {
                    dragListener.onRestore();
                }
            }
        });
        animator.start();
    }
}
