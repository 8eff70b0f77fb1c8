/*
 * Plain view that closes the soft keyboard when tapped; each constructor stores the Activity and
 * makes the view its own click listener, and onClick hides the input method for the focused
 * window.
 */
package com.renmera.commonui.view3;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击自动关闭输入法
 */
public class AutoCloseInputView extends View implements View.OnClickListener {

    private Activity mContext;

    public AutoCloseInputView(Context context) {
        super(context);
        // Inflating this view with a context that is not an Activity makes this cast throw.
        mContext = (Activity) context;
        setOnClickListener(this);
    }

    public AutoCloseInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        setOnClickListener(this);
    }

    public AutoCloseInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open; a missing focused view or any
        // other failure is swallowed after a debug log.
        try {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.d("", "关闭输入法异常");
        }
    }
}
