/*
 * Holds the shared logic for toasts that add their own view to a WindowManager. Setters only
 * record settings and texts, so a toast can be built on any thread. show and cancel post to the
 * main thread, and there the static ToastQueue decides which toast is attached. Only one toast is
 * shown at a time. A timeout posted on the shared main handler dismisses it after mDuration and
 * then attaches the next pending toast. Subclasses supply the WindowManager and layout params,
 * which are read only at display time in showNext. SystemToast reuses the static helpers.
 */
package com.renmera.sdk.common.toast.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 不依赖系统Toast、直接把视图加到 WindowManager 上的Toast基类
 * <p>
 * 子类决定使用哪个 WindowManager 和窗口参数（见 {@link ActivityToast}）。所有显示、隐藏都在主线程进行，
 * 多个Toast按优先级排队：新Toast的优先级不低于正在显示的Toast时立即替换它，否则排队等待。
 */
public abstract class LKInnerToast implements IToast {

    /**
     * 短时长（毫秒）
     */
    public static final int DURATION_SHORT = 2000;
    /**
     * 长时长（毫秒）
     */
    public static final int DURATION_LONG = 3500;

    /**
     * This single main-thread handler carries both the posts from other threads and the display
     * timeout, so removeCallbacks on it affects every instance.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private View mView;
    /**
     * setText 设置的文字，在主线程显示前统一写入视图，这样子线程也可以安全地构建Toast
     */
    private final SparseArray<String> mTexts = new SparseArray<>();
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mXOffset = 0;
    private int mYOffset = 0;
    private int mDuration = DURATION_SHORT;
    private int mPriority = 0;
    private int mAnimation = android.R.style.Animation_Toast;

    public LKInnerToast(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 窗口参数，由子类提供
     */
    public abstract WindowManager.LayoutParams getWMParams();

    /**
     * 承载Toast的 WindowManager，返回 null 时该Toast不会显示
     */
    public abstract WindowManager getWMManager();

    public Context getContext() {
        return mContext;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getXOffset() {
        return mXOffset;
    }

    public int getYOffset() {
        return mYOffset;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getAnimation() {
        return mAnimation;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
        return this;
    }

    @Override
    public IToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    @Override
    public IToast setText(int id, String text) {
        mTexts.put(id, text);
        // Off the main thread, or before any view exists, the texts are only stored; showNext
        // writes them into the view right before attaching it.
        if (mView != null && isMainThread()) {
            applyTexts(mView, mTexts);
        }
        return this;
    }

    /**
     * 单位毫秒；传入 Toast.LENGTH_SHORT(0) / Toast.LENGTH_LONG(1) 时按短/长时长处理
     */
    @Override
    public IToast setDuration(int duration) {
        mDuration = normalizeDuration(duration);
        return this;
    }

    /**
     * 数值越大越优先
     */
    @Override
    public IToast setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    @Override
    public IToast setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public IToast setAnimation(int animation) {
        mAnimation = animation;
        return this;
    }

    /**
     * 首次获取时加载默认布局
     */
    @Override
    public View getView() {
        if (mView == null) {
            mView = inflateDefaultView(mContext);
        }
        return mView;
    }

    @Override
    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // enqueue runs on the main thread, so ToastQueue's static state is never touched
                // from two threads.
                ToastQueue.enqueue(LKInnerToast.this);
            }
        });
    }

    @Override
    public void showLong() {
        // This overwrites any duration set earlier.
        setDuration(DURATION_LONG);
        show();
    }

    @Override
    public void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ToastQueue.cancel(LKInnerToast.this);
            }
        });
    }

    /**
     * 宿主Activity已关闭时不再显示
     */
    boolean isHostAlive() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A non-Activity context counts as alive as long as it is not null.
        return mContext != null;
    }

    // ------------------------------------------------------------------ 与 SystemToast 共用的方法

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Example: 0 becomes 2000, 1 becomes 3500, -5 becomes 2000, and 800 stays 800 ms; because of
     * this, durations of 0 or 1 ms cannot be requested.
     */
    static int normalizeDuration(int duration) {
        if (duration == android.widget.Toast.LENGTH_SHORT) {
            return DURATION_SHORT;
        }
        if (duration == android.widget.Toast.LENGTH_LONG) {
            return DURATION_LONG;
        }
        return duration < 0 ? DURATION_SHORT : duration;
    }

    /**
     * 加载默认布局 lk_toast_layout（文字控件 id 为 tv_content_default），背景为半透明黑色圆角
     */
    static View inflateDefaultView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lk_toast_layout, null);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        // The corner radius is 8 dp converted to pixels, so a density of 3 gives 24 px.
        background.setCornerRadius(8 * density);
        view.setBackground(background);
        return view;
    }

    /**
     * 把记录的文字写入对应 id 的 TextView，找不到的 id 忽略
     */
    static void applyTexts(View view, SparseArray<String> texts) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            View target = view.getId() == texts.keyAt(i) ? view : view.findViewById(texts.keyAt(i));
            if (target instanceof TextView) {
                ((TextView) target).setText(texts.valueAt(i));
            }
        }
    }

    /**
     * Toast显示队列，只在主线程访问
     */
    private static final class ToastQueue {

        /**
         * Pending toasts are kept sorted by priority from high to low, and each toast appears at
         * most once.
         */
        private static final List<LKInnerToast> sPending = new ArrayList<>();
        private static LKInnerToast sShowing;
        /**
         * The manager that attached the showing view is kept so the view can be removed from that
         * same manager.
         */
        private static WindowManager sShowingManager;

        private static final Runnable sTimeout = new Runnable() {
            @Override
            public void run() {
                dismissShowing();
                showNext();
            }
        };

        static void enqueue(LKInnerToast toast) {
            // Showing an already visible toast again only restarts its timer and does not move it
            // in the queue.
            if (toast == sShowing) {
                // 同一个Toast再次show：重新计时
                MAIN_HANDLER.removeCallbacks(sTimeout);
                MAIN_HANDLER.postDelayed(sTimeout, toast.mDuration);
                return;
            }
            // A toast that is already pending is removed first, so showing it twice does not queue
            // a duplicate.
            sPending.remove(toast);
            // 按优先级从高到低插入，同优先级先来先显示
            int index = 0;
            // Example: with pending priorities [5, 3, 3], a new toast of priority 3 lands at index
            // 3, after the equal ones, and a toast of priority 4 lands at index 1.
            while (index < sPending.size() && sPending.get(index).mPriority >= toast.mPriority) {
                index++;
            }
            sPending.add(index, toast);

            // An equal or higher priority removes the current toast at once, and that toast is not
            // put back in the queue; a lower priority waits for the timeout.
            if (sShowing != null && toast.mPriority >= sShowing.mPriority) {
                dismissShowing();
            }
            if (sShowing == null) {
                showNext();
            }
        }

        static void cancel(LKInnerToast toast) {
            // Cancelling a pending toast only drops it; the next toast is shown only if the
            // cancelled one was visible.
            sPending.remove(toast);
            if (toast == sShowing) {
                dismissShowing();
                showNext();
            }
        }

        private static void showNext() {
            // The loop skips toasts that cannot be shown, such as those with a dead host, no
            // manager, no view or a failed addView, until one attaches or the queue is empty.
            while (sShowing == null && !sPending.isEmpty()) {
                LKInnerToast next = sPending.remove(0);
                if (!next.isHostAlive()) {
                    continue;
                }
                WindowManager manager = next.getWMManager();
                if (manager == null) {
                    continue;
                }
                View view = next.getView();
                if (view == null) {
                    continue;
                }
                applyTexts(view, next.mTexts);
                // addView throws if the view still has a parent, so a reused view is detached
                // first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                try {
                    manager.addView(view, next.getWMParams());
                } catch (Exception e) {
                    // 窗口已失效（如 BadTokenException），跳过这个Toast
                    e.printStackTrace();
                    continue;
                }
                sShowing = next;
                sShowingManager = manager;
                MAIN_HANDLER.postDelayed(sTimeout, next.mDuration);
            }
        }

        private static void dismissShowing() {
            // The timer is removed first, so an old timeout cannot fire later and dismiss the next
            // toast.
            MAIN_HANDLER.removeCallbacks(sTimeout);
            LKInnerToast showing = sShowing;
            WindowManager manager = sShowingManager;
            // The state is cleared before removal, so the queue is already free even if
            // removeViewImmediate throws.
            sShowing = null;
            sShowingManager = null;
            if (showing == null || manager == null) {
                return;
            }
            View view = showing.mView;
            if (view != null && view.isAttachedToWindow()) {
                try {
                    manager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
