package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角、描边、纯色背景的TextView。
 * The older name of {@link LKTextView}: it reads the same attributes (textSolidColor, textRadius,
 * ...) and offers the same setters. A view made in code starts from an empty attribute set, so
 * its background drawable exists and setSolidColor works on it too.
 */
public class CustomTextView extends LKTextView {

    public CustomTextView(Context context) {
        super(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
