/*
 * A FrameLayout subclass that only forwards the three standard view constructors to its parent and
 * adds no layout or drawing behavior of its own.
 */
package com.renmera.commonui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LKLoadingLayout extends FrameLayout {
    public LKLoadingLayout(Context context) {
        super(context);
    }

    public LKLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LKLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
