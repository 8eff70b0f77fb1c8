// Stand-in for React Native's com.facebook.react.ReactRootView: the view a React component renders
// into. No JavaScript runs here, so it stays an empty FrameLayout whose one TextView says which
// component it runs from which bundle.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {

    private final TextView label;
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the instance if it isn't yet and runs moduleName (an AppRegistry key) in this view. */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        label.setText("React Native: " + moduleName + " (starting)");
        reactInstanceManager.createReactContextInBackground();
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        label.setText("");
    }

    void onReactContextReady(String sourceUrl) {
        final String text = "React Native: " + mJSModuleName + " from " + sourceUrl;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            label.setText(text);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> label.setText(text));
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /** What the view shows: the component and bundle it runs. */
    public CharSequence getText() {
        return label.getText();
    }
}
