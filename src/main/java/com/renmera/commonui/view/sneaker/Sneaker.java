/*
 * Builds a TextView bar at run time and adds it on top of the Activity's decor view, tagged with
 * the sneaker_view id so the next call can find and remove it. The bar slides in from one bar
 * height above, and both a tap and a delayed Runnable call hide. hide checks the bar's parent, so
 * a bar already removed or replaced makes those later calls do nothing.
 */
package com.renmera.commonui.view.sneaker;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.StatusBarUtils;

/**
 * 顶部提示条：从屏幕顶部滑下一条带背景色的文字，几秒后自动收起，点一下立即收起。
 * <pre>
 * Sneaker.with(activity)
 *         .setMessage("保存成功", R.color.white)
 *         .sneak(R.color.color_tips_success);
 * </pre>
 * A new bar replaces one that is still showing in the same Activity.
 */
public class Sneaker {

    /**
     * 显示时长
     */
    public static final long DURATION_MILLIS = 3000;
    private static final long ANIM_MILLIS = 250;

    private final Activity mActivity;
    private String mMessage = "";
    /**
     * 0 means no text colour was given, and the TextView keeps its default colour.
     */
    private int mMessageColorRes = 0;

    private Sneaker(Activity activity) {
        mActivity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    /**
     * @param message       提示文字
     * @param textColorRes  文字颜色（颜色资源id）
     */
    public Sneaker setMessage(String message, int textColorRes) {
        // A null message becomes an empty string, so setText never receives null.
        mMessage = message == null ? "" : message;
        mMessageColorRes = textColorRes;
        return this;
    }

    /**
     * 显示提示条
     *
     * @param backgroundColorRes 背景颜色（颜色资源id）
     */
    public void sneak(int backgroundColorRes) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.getWindow() == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // At most one bar per decor: an earlier bar with the same id is removed first, which turns
        // its pending hide and click into no-ops.
        View old = decor.findViewById(com.renmera.commonui.R.id.sneaker_view);
        if (old != null) {
            decor.removeView(old);
        }

        final TextView bar = new TextView(mActivity);
        bar.setId(com.renmera.commonui.R.id.sneaker_view);
        bar.setText(mMessage);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setTypeface(Typeface.DEFAULT_BOLD);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (mMessageColorRes != 0) {
            bar.setTextColor(ContextCompat.getColor(mActivity, mMessageColorRes));
        }
        // A zero background id leaves the bar without a background colour.
        if (backgroundColorRes != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(mActivity, backgroundColorRes));
        }
        int padding = DisplayUtil.dip2px(mActivity, 16);
        // The top padding is the status bar height plus 12 dp, so the text clears the status bar
        // while the background fills behind it.
        bar.setPadding(padding, StatusBarUtils.getStatusBarHeight(mActivity) + DisplayUtil.dip2px(mActivity, 12),
                padding, DisplayUtil.dip2px(mActivity, 12));
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(decor, bar);
            }
        });
        // Added last to the decor's FrameLayout, the bar draws over the Activity's content at the
        // top edge.
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // RELATIVE_TO_SELF with a start of -1 begins the bar one full bar height above its final
        // place, so it slides down into view over 250 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_MILLIS);
        bar.startAnimation(in);
        // The delayed hide keeps this bar and decor; if the bar is gone by then, hide sees a
        // different parent and returns.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(decor, bar);
            }
        }, DURATION_MILLIS);
    }

    /**
     * Removal is immediate, with no exit animation.
     */
    private static void hide(ViewGroup decor, View bar) {
        // 已被新提示条替换或已收起
        if (bar.getParent() != decor) {
            return;
        }
        decor.removeView(bar);
    }
}
