/*
 * Keeps one ReactRootView shared between activities and tracks live activities through application
 * lifecycle callbacks. attachContext must receive an Application that also implements
 * ReactApplication before getInstance first runs: the constructor registers the callbacks on it,
 * and getReactRootView casts it to reach the instance manager. The root view is built once on a
 * MutableContextWrapper and then rebased onto whichever activity asks for it; detachView and
 * addView move it between containers. A failed add clears it so the next request rebuilds it, and
 * posts a SwitchTabEvent(0) on the bus.
 */
package com.renmera.rn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.renmera.rn.RNModuleConst;
import com.renmera.rn.event.SwitchTabEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RootViewHelper {

    private final String TAG = "RootViewHelper";
    /**
     * Created by the first getInstance call.
     */
    private static RootViewHelper instance;

    /**
     * Set by attachContext; getReactRootView casts it to ReactApplication.
     */
    private static Application mReactApplication;

    /**
     * Shared by every caller of getReactRootView; null before the first request and after addView
     * fails.
     */
    private ReactRootView mReactRootView;

    /**
     * Most recently created activity sits at the head, so getTopActivity returns the newest live
     * one, or null when the deque is empty.
     */
    private Deque<Activity> activityStack = new ArrayDeque<>();

    private List<String> whiteNames = new ArrayList<>();

    public static void attachContext(Application reactApplication) {
        mReactApplication = reactApplication;
    }

    public Activity getTopActivity() {
        return this.activityStack.peekFirst();
    }

    /**
     * Needs attachContext first, since registerLifeCycle dereferences the stored Application;
     * activities created before the first getInstance call are never tracked.
     */
    public RootViewHelper() {
        registerLifeCycle();
        whiteNames.add("WukonMediaBridgeActivity");

    }

    private void registerLifeCycle() {
        mReactApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.w(TAG, "this onActivityCreated activity is " + activity.getClass().getSimpleName());
                Activity preActivity = activityStack.peekLast();
                // push inserts at the head: creating A then B gives [B, A] with B on top, and
                // destroying B leaves A on top.
                activityStack.push(activity);
                Log.w(TAG, "activityStack size is == " + activityStack.size());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.w(TAG, "this onActivityStarted activity is " + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.w(TAG, "this onActivityResumed activity is " + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.w(TAG, "this onActivityPaused activity is " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.w(TAG, "this onActivityStopped activity is " + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.w(TAG, "this onActivitySaveInstanceState activity is " + activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.w(TAG, "this onActivityDestroyed activity is " + activity.getLocalClassName());
                // Removes the activity wherever it sits, so destroying a non-top activity keeps
                // the order of the rest.
                activityStack.remove(activity);
            }
        });
    }


    /**
     * Matches by substring, e.g. "x.WukonMediaBridgeActivity" contains "WukonMediaBridgeActivity";
     * null or empty names give false.
     */
    private boolean isWhiteName(String name) {
        if(!TextUtils.isEmpty(name)){
            for(String n:whiteNames){
                if(name.contains(n)){
                    return true;
                }
            }
        }
        return false;
    }

    public static RootViewHelper getInstance() {
        if (instance == null) {
            synchronized (RootViewHelper.class) {
                if (instance == null) {
                    instance = new RootViewHelper();
                }

            }
        }
        return instance;
    }

    /**
     * The first call builds the view and starts the React application under MODULE_NAME with no
     * initial props; later calls only swap the wrapper's base context to the given activity, so
     * the same view and its JS state are reused. The cast in the else branch holds because the
     * view is only ever built here on a MutableContextWrapper.
     */
    public ReactRootView getReactRootView(Activity activity) {
        if (mReactRootView == null) {
            ReactInstanceManager reactInstanceManager = ((ReactApplication) mReactApplication).getReactNativeHost().getReactInstanceManager();
            mReactRootView = new ReactRootView(new MutableContextWrapper(activity));
            mReactRootView.startReactApplication(reactInstanceManager,RNModuleConst.MODULE_NAME,null);
        } else {
            ((MutableContextWrapper) mReactRootView.getContext()).setBaseContext(activity);
        }
        return mReactRootView;
    }

    public void detachView() {
        if (mReactRootView == null) {
            return;
        }
        // A view can have only one parent, so removing it here lets a later addView place it in
        // another container.
        ViewParent parent = mReactRootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mReactRootView);
        }
    }

    /**
     * Does nothing if any argument or the root view is missing, or if the view is already in this
     * container.
     */
    public void addView(ViewGroup container, View view) {
        if (view == null || container == null || mReactRootView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent == container) {
            return;
        }

        // Adding a view that still has a parent throws, so the shared root view is removed from
        // that parent first.
        if (parent != null) {
            parent.removeView(mReactRootView);
        }
        try {
            container.addView(view);
        } catch (Exception e) {
            // the root view is recreated on the next getReactRootView call
            mReactRootView = null;
            // The event is posted after the root view is cleared.
            BusProvider.getInstance().post(new SwitchTabEvent(0));

        }
    }
}
