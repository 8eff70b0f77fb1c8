/*
 * Shows the shared ReactRootView from RootViewHelper inside a frame layout and tells JS which
 * window to show through "rnWindowWillAppearEvent". Resume, pause and destroy are forwarded to the
 * app's ReactInstanceManager. The root view is attached again on every resume after the first. The
 * keep-screen-on flag is dropped on pause and set again from isKeepOn on resume. Back presses go
 * to JS as an event and do not close the activity.
 */
package com.renmera.rn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.renmera.rn.utils.RNUtils;
import com.renmera.rn.utils.RootViewHelper;

public class RNContainerActivity extends ReactBaseActivity {

    private ReactRootView reactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Set to false by the first onResume, so only later resumes attach the view again.
     */
    private boolean isFirstIn = true;
    /**
     * Holds the requested keep-screen-on state, so onResume can restore the window flag after
     * onPause has cleared it.
     */
    private boolean isKeepOn = false;
    private FrameLayout flContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is ignored; each creation starts fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_rn_container);

        flContent = findViewById(R.id.fl_rn_content);

        reactRootView = RootViewHelper.getInstance().getReactRootView(this);
        Bundle bundle = getIntent().getExtras();

        mReactInstanceManager = ((ReactApplication) getApplicationContext()).getReactNativeHost().getReactInstanceManager();

        RootViewHelper.getInstance().addView(flContent, reactRootView);


        // When the extras carry a non-empty "routerName", the bundle's String, Integer and Boolean
        // extras become the event's ext. Otherwise the payload stored by openRNWindow is sent,
        // which is null if none has been stored.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("routerName"))) {
            NotifyRNEventEmitter.rnWindowWillAppearEvent(getReactInstanceManager(), bundle.getString("routerName"), bundle);
        } else {
            RNUtils.sendEvent("rnWindowWillAppearEvent", NotifyRNEventEmitter.targetMap);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open and JS decides what back
        // does.
        RNUtils.sendEvent("backPressedOnRNWindowEvent",null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

        // Skipped on the first resume because onCreate has just attached the view.
        if (!isFirstIn) {
            reactRootView = RootViewHelper.getInstance().getReactRootView(this);
            RootViewHelper.getInstance().addView(flContent, reactRootView);
        } else {
            isFirstIn = false;
        }

        setKeepOnCore(isKeepOn);
    }

    /**
     * Does the same attach step as a later onResume, for callers outside the lifecycle.
     */
    public void resumeView() {
        reactRootView = RootViewHelper.getInstance().getReactRootView(this);
        RootViewHelper.getInstance().addView(flContent, reactRootView);
    }

    public void setKeepScreenOn(boolean isKeepOn) {
        // The choice is stored before it is applied, so a later onResume applies it again.
        this.isKeepOn = isKeepOn;
        setKeepOnCore(isKeepOn);
    }

    private void setKeepOnCore(final boolean isKeepOn) {
        // Window flags are changed on the UI thread, so callers on other threads can use
        // setKeepScreenOn.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isKeepOn) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }

        // Clears only the window flag and keeps isKeepOn, so onResume can restore it.
        setKeepOnCore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }
}
