/*
 * Detects the soft keyboard showing and hiding by listening to every global layout pass of the
 * activity's content view and storing the last detected height. Only a change in that height
 * reaches the listener. A new non-zero height reports a pop, and a drop to zero reports a close
 * with the previous height. onCreate must run after the content view exists, and onDestory removes
 * the same listener instance.
 */
package com.common.business.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：比较窗口可见区域和屏幕高度，被遮住超过屏幕 1/4 时认为键盘弹出
 * <p>
 * onCreate 开始监听，onDestory 停止
 */
public class KeyBoardHelper {

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyBoardheight);

        void OnKeyBoardClose(int oldKeyBoardheight);
    }

    private final Activity activity;
    private View contentView;
    private int keyBoardHeight;
    private OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = contentView.getRootView().getHeight();
            int covered = screenHeight - rect.bottom;
            // Example: a root height of 2000 and a visible bottom of 1200 give 800 covered, which
            // is above 500, so 800 is reported; a 100 px bar stays under 500 and counts as 0.
            int newHeight = covered > screenHeight / 4 ? covered : 0;
            if (newHeight == keyBoardHeight) {
                return;
            }
            int oldHeight = keyBoardHeight;
            // The height is saved even when no listener is set, so a listener set later only hears
            // about later changes.
            keyBoardHeight = newHeight;
            if (onKeyBoardStatusChangeListener == null) {
                return;
            }
            if (newHeight > 0) {
                onKeyBoardStatusChangeListener.OnKeyBoardPop(newHeight);
            } else {
                onKeyBoardStatusChangeListener.OnKeyBoardClose(oldHeight);
            }
        }
    };

    public KeyBoardHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        if (activity == null) {
            return;
        }
        contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void onDestory() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.onKeyBoardStatusChangeListener = listener;
    }
}
