/*
 * Shows a toast through the platform Toast while keeping the same setters as LKInnerToast, and
 * reuses its static helpers for duration, text and the default view. show and cancel run on the
 * main thread. Each show builds a new Toast from the current settings, and it first cancels both
 * the toast this instance showed before and the last toast shown by any instance. The static
 * sLastToast links all instances, so at most one of their toasts is active.
 */
package com.renmera.sdk.common.toast.inner;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 基于系统 {@link Toast} 的实现，使用自定义布局
 * <p>
 * 系统Toast不依赖某个Activity的窗口，页面关闭后仍会显示完。新Toast显示时会取消上一个，避免短时间内排起长队。
 * 系统Toast只有长、短两种时长：超过 2000 毫秒按 LENGTH_LONG 显示；优先级和动画对系统Toast不生效。
 */
public class SystemToast implements IToast {

    /**
     * 最近一次显示的系统Toast，只在主线程访问
     */
    private static Toast sLastToast;

    private final Context mContext;
    private View mView;
    private final SparseArray<String> mTexts = new SparseArray<>();
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mXOffset = 0;
    private int mYOffset = 0;
    private int mDuration = LKInnerToast.DURATION_SHORT;
    private int mPriority = 0;
    private int mAnimation = android.R.style.Animation_Toast;
    /**
     * The Toast this instance last showed, kept so that cancel and the next show can stop it.
     */
    private Toast mToast;

    public SystemToast(Context context) {
        this.mContext = context;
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
        // As in LKInnerToast, texts set off the main thread are stored and written into the view
        // at show time.
        if (mView != null && LKInnerToast.isMainThread()) {
            LKInnerToast.applyTexts(mView, mTexts);
        }
        return this;
    }

    @Override
    public IToast setDuration(int duration) {
        mDuration = LKInnerToast.normalizeDuration(duration);
        return this;
    }

    @Override
    public IToast setPriority(int priority) {
        // The priority is only stored and is never read when showing.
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

    @Override
    public View getView() {
        if (mView == null) {
            mView = LKInnerToast.inflateDefaultView(mContext);
        }
        return mView;
    }

    @Override
    public void show() {
        LKInnerToast.runOnMain(new Runnable() {
            @Override
            public void run() {
                showOnMain();
            }
        });
    }

    @Override
    public void showLong() {
        setDuration(LKInnerToast.DURATION_LONG);
        show();
    }

    @Override
    public void cancel() {
        LKInnerToast.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    // The static reference is cleared only if it still points to this instance's
                    // toast, so a newer toast from another instance stays tracked.
                    if (sLastToast == mToast) {
                        sLastToast = null;
                    }
                    mToast = null;
                }
            }
        });
    }

    private void showOnMain() {
        View view = getView();
        LKInnerToast.applyTexts(view, mTexts);
        // Cancelling the last toast from any instance keeps toasts from stacking up in the system
        // queue.
        if (sLastToast != null) {
            sLastToast.cancel();
            sLastToast = null;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // A new Toast is built on every show, so the latest gravity, duration and view are used.
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(mGravity, mXOffset, mYOffset);
        // Example: 2000 ms maps to LENGTH_SHORT, while 2001 or 3500 ms map to LENGTH_LONG.
        toast.setDuration(mDuration > LKInnerToast.DURATION_SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // These are set only after show succeeds; on failure both stay as they were after the
        // cancels above.
        mToast = toast;
        sLastToast = toast;
    }
}
