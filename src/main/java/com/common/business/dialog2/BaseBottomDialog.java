/*
 * Base for dialogs that slide in from the bottom. It passes an in/out animation style to
 * BaseDialog and, once created, pins the window to the bottom edge at full screen width, with the
 * height following the content.
 */
package com.common.business.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.business.R;

/**
 * 从底部滑出、占满屏幕宽度的弹窗，布局由子类的 getView 给出
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public BaseBottomDialog(Context context) {
        super(context, R.style.commonbns_anim_botton_in_out_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // 贴底、全宽，高度随内容
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor view's padding lets the content reach both screen edges;
            // MATCH_PARENT alone would still leave the window's default inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
