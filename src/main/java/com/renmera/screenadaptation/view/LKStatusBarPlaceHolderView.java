/*
 * A blank view that holds the space behind a transparent status bar. When measured on Lollipop or
 * later, it takes the full display width and the larger of the status bar height and the notch
 * height. The context must be an Activity, since it is cast for the notch check.
 */
package com.renmera.screenadaptation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renmera.screenadaptation.ScreenAdaptationManager;
import com.renmera.screenadaptation.util.StatusBarFitUtil;

public class LKStatusBarPlaceHolderView extends View {
    /**
     * Stays 0 until the first measure on Lollipop or later, or until setViewHeight is called.
     */
    private int placeHolderHeight;

    public LKStatusBarPlaceHolderView(Context context) {
        super(context);
    }

    public LKStatusBarPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKStatusBarPlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Below Lollipop the size from super.onMeasure is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarFitUtil.getStatusBarHeight(getContext());
            int notchHeight = 0;
            boolean hasNotch = ScreenAdaptationManager.getInstance().hasNotchInScreen((Activity) getContext());
            if (hasNotch) {
                int[] notchSize = ScreenAdaptationManager.getInstance().getNotchSize(getContext());
                // Index 1 of the notch size array is taken as the height; any other array shape is
                // treated as no notch height.
                if (notchSize != null && notchSize.length == 2) {
                    notchHeight = notchSize[1];
                }
                // Example: a status bar of 72 px and a notch of 80 px give 80. With a notch of 60
                // px, the height stays 72.
                if(statusBarHeight >= notchHeight){//矮手机有刘海,最终需要的Height是statusBarHeight
                    placeHolderHeight = statusBarHeight;
                }else{//高一些的手机有刘海,最终需要的Height是notchHeight
                    placeHolderHeight = notchHeight;
                }
            }else{//没刘海
                placeHolderHeight = statusBarHeight;
            }

            // Uses the display width rather than the width spec, so the view spans the screen
            // whatever its parent allows.
            setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, placeHolderHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Below 6.0, on phones other than Oppo and Xiaomi, the view gets a gray #999999
        // background.
        if (!StatusBarFitUtil.isPhoneSupportDarkMode()) {
            setBackgroundColor(Color.parseColor("#999999"));
        }
    }
    /**
     * 动态修改布局的高度
     * @param height
     */
    public void setViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The height is not recorded if the view has no layout params yet, for example before it
        // is attached to a parent.
        if (layoutParams != null) {
            layoutParams.height = height;
            placeHolderHeight = height;
            this.setLayoutParams(layoutParams);
        }
    }

    public int getPlaceHolderHeight() {
        return placeHolderHeight;
    }
}
