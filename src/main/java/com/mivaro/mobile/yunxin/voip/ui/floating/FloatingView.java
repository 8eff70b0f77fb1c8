/*
 * Single shared manager for the call floating window. add() builds the view on the application
 * context and registers activity lifecycle callbacks. From then on, each resumed page other than
 * VoiceCallActivity gets the view added to its content root, and each paused page drops it, so the
 * view follows the foreground page. remove() takes the view off its parent and unregisters the
 * callbacks. Listener, layout params and call info are kept in fields, so they can be set before
 * add() and are applied to the view it creates.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.ui.VoiceCallActivity;
import com.mivaro.mobile.yunxin.voip.ui.floating.bean.FloatBean;

/**
 * 通话悬浮窗管理：add() 之后，悬浮窗跟随应用的前台页面显示（页面 onResume 时挂上、onPause 时取下），
 * 通话页面本身不显示；remove() 后不再显示
 */
public class FloatingView implements IFloatingView {

    /**
     * Volatile so that the double-checked lock in get() never hands out a partly built instance.
     */
    private static volatile FloatingView mInstance;

    private EnFloatingView mEnFloatingView;
    private MagnetViewListener mMagnetViewListener;
    private ViewGroup.LayoutParams mLayoutParams;
    private FloatBean mInfo;
    private Application mApplication;

    /**
     * Held in a final field so that the instance add() registers is the same one remove()
     * unregisters.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof VoiceCallActivity)) {
                attach(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Detaches on every pause, including the call page's. This does nothing when that
            // page's root does not hold the view.
            detach(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private FloatingView() {
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView add() {
        synchronized (this) {
            // Repeat calls keep the existing view, so at most one view exists until remove()
            // clears it.
            if (mEnFloatingView != null) {
                return this;
            }
            VoipHelper helper = VoipHelper.getInstance();
            Activity activity = helper == null ? null : helper.getContext();
            // When the helper has no current activity, nothing is built or registered and the call
            // returns quietly.
            if (activity == null) {
                return this;
            }
            // The view is built on the application context because it moves between pages. add()
            // attaches it to no page itself: it appears on the next resumed page or after an
            // explicit attach call.
            mEnFloatingView = new EnFloatingView(activity.getApplicationContext());
            mEnFloatingView.setLayoutParams(getParams());
            mEnFloatingView.setMagnetViewListener(mMagnetViewListener);
            mEnFloatingView.setData(mInfo);
            mApplication = activity.getApplication();
            mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                ViewParent parent = mEnFloatingView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mEnFloatingView);
                }
                // Listener, params and info stay set, so a later add() reuses them.
                mEnFloatingView = null;
            }
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                mApplication = null;
            }
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatBean getInfo() {
        return mInfo;
    }

    @Override
    public FloatingView setInfo(FloatBean info) {
        mInfo = info;
        if (mEnFloatingView != null) {
            mEnFloatingView.setData(info);
        }
        return this;
    }

    @Override
    public FloatingView updateCallTime(String callTime) {
        if (mEnFloatingView != null) {
            mEnFloatingView.updateCallTime(callTime);
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity act) {
        attach(getActivityRoot(act));
        return this;
    }

    @Override
    public FloatingView detach(Activity act) {
        detach(getActivityRoot(act));
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout parent) {
        if (parent == null || mEnFloatingView == null) {
            return this;
        }
        if (mEnFloatingView.getParent() == parent) {
            return this;
        }
        // A view can have only one parent, so it is taken off the previous page's root first;
        // addView would otherwise throw.
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        parent.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout parent) {
        // Removes the view only when this root still holds it, so a late pause of one page cannot
        // take it off another page.
        if (mEnFloatingView != null && parent != null && mEnFloatingView.getParent() == parent) {
            parent.removeView(mEnFloatingView);
        }
        return this;
    }

    private FrameLayout.LayoutParams getParams() {
        // Params of another type are ignored here and the default below is used, although
        // layoutParams() applies them unchanged to an existing view.
        if (mLayoutParams instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) mLayoutParams;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // Default spot: bottom end corner, 40 px from the end edge and 300 px from the bottom.
        params.setMargins(0, 0, 40, 300);
        return params;
    }

    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // Content root of the page's window. If the lookup or the cast throws, null is
            // returned and attach/detach then do nothing.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            return null;
        }
    }
}
