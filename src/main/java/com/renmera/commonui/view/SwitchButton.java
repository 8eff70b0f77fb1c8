package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关按钮（如聊天设置里的置顶、免打扰、黑名单）。
 * Drawing, dragging and the checked state come from the kyleduo SwitchButton library (a
 * CompoundButton, so setChecked/isChecked and setOnCheckedChangeListener are the usual ones);
 * its ksw* attributes style it in layouts.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
