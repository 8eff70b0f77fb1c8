/*
 * Static helpers around the system InputMethodManager that show or hide the soft keyboard and
 * decide whether a touch landed outside an EditText. They keep no state, and each call fetches the
 * input method service again.
 */
package com.renmera.im.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    // 隐藏键盘
    public static void hideKeyboard(EditText ed, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The token comes from the EditText, so the keyboard is hidden for the window that field
        // sits in.
        inputMethodManager.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    /**
     * 点击屏幕，判断是否隐藏软键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Null or non-EditText views always yield false. The rectangle is in window coordinates,
        // so the event's x and y must be in that same space. Example: a field at (20,100) sized
        // 200x50 spans x 20..220 and y 100..150. A tap at (230,120) returns true, while (220,150)
        // sits on the edge and returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() < left || event.getX() > right || event.getY() < top
                    || event.getY() > bottom) {
                // 点击的是输入框以外的区域，需要隐藏软键盘
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, a new focusable View takes focus so that SHOW_FORCED still has a
        // view to target.
        if (view == null) {
            view = new View(activity);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // The fallback View only supplies a window token so that the hide call can proceed.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
