/*
 * Relative layout that hides the soft keyboard when it is clicked. Each constructor registers the
 * layout as its own click listener, and onClick asks the input method manager to hide the window
 * of whichever view in the Activity currently has focus.
 */
package com.renmera.commonui.view3;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * 点击自动关闭输入法
 */
public class AutoCloseInputRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private Activity mContext;

    public AutoCloseInputRelativeLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; onClick later reads the focused
        // view and the system service from it.
        mContext = (Activity) context;
        setOnClickListener(this);
    }

    public AutoCloseInputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        setOnClickListener(this);
    }

    public AutoCloseInputRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If no view has focus, getCurrentFocus returns null and the resulting exception is caught
        // and only logged, so a click never crashes.
        try {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.d("", "关闭输入法异常");
        }
    }
}
