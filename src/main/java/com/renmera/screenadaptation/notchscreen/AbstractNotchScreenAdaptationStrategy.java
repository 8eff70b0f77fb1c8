/*
 * Base class for notch detection strategies. Subclasses supply the vendor checks hasNotchInScreen
 * and getNotchSize, and inherit helpers for reading system properties, reading system dimen
 * resources and converting dp to pixels. hasDisplayCutout is the shared entry point. On Android P
 * and later it asks the platform's DisplayCutout, trying the window insets first and the Display
 * second. Before P, or when neither source gives an answer, it falls back to the subclass check.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.renmera.screenadaptation.util.ScreenAdaptationLog;

import java.lang.reflect.Method;

/**
 * 刘海屏适配策略的基类：各厂商子类实现 Android P 以下的刘海检测与尺寸获取，
 * Android P 及以上统一通过系统的 DisplayCutout 判断。
 */
public abstract class AbstractNotchScreenAdaptationStrategy {

    /**
     * 厂商方案判断是否为刘海屏（Android P 以下使用）
     */
    public abstract boolean hasNotchInScreen(Context context);

    /**
     * 获取刘海尺寸，返回 {宽, 高}（像素）；获取不到时按各策略约定返回空数组或 {0, 0}
     */
    public abstract int[] getNotchSize(Context context);

    /**
     * Android P 及以上通过 DisplayCutout 判断是否有刘海
     * <p>
     * 优先读取 DecorView 的 WindowInsets；页面还未 attach 到窗口时 insets 为空，
     * Android Q 及以上改读 Display 的 cutout，再不行则退回厂商方案。
     */
    public boolean hasDisplayCutout(Window window) {
        // A null window counts as no notch.
        if (window == null) {
            return false;
        }
        // The DisplayCutout APIs exist only from P, so older releases go straight to the vendor
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return hasNotchInScreen(window.getContext());
        }
        try {
            View decorView = window.getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            // Once insets exist, their answer is final, even when they report no cutout; the
            // vendor check is not consulted.
            if (insets != null) {
                return isValidCutout(insets.getDisplayCutout());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Display.getCutout needs Q, so on P without insets the code drops through to the
                // vendor check.
                Display display = decorView.getDisplay();
                if (display == null) {
                    // The view's display is null while the view is detached, so the window
                    // manager's default display is used instead.
                    WindowManager windowManager = window.getWindowManager();
                    display = windowManager != null ? windowManager.getDefaultDisplay() : null;
                }
                if (display != null) {
                    return isValidCutout(display.getCutout());
                }
            }
        } catch (Exception e) {
            // Any failure falls through to the vendor check instead of reporting no notch.
            ScreenAdaptationLog.log("hasDisplayCutout Exception: " + e);
        }
        return hasNotchInScreen(window.getContext());
    }

    private static boolean isValidCutout(DisplayCutout cutout) {
        // A cutout object with no bounding rectangles counts as no notch.
        return cutout != null && cutout.getBoundingRects() != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * 反射读取系统属性 android.os.SystemProperties.get(key)，失败时返回 null
     */
    protected static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection;
            // any failure returns null.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // 静态方法，receiver 传 null
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            ScreenAdaptationLog.log("getSystemProperty " + key + " Exception: " + e);
            return null;
        }
    }

    /**
     * 读取系统 "android" 包中的 dimen 资源（像素），不存在时返回 0
     */
    protected static int getSystemDimensionPixelSize(Context context, String name) {
        try {
            // getIdentifier returns 0 when the name is unknown, so a missing resource gives 0
            // instead of an exception.
            int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ScreenAdaptationLog.log("getSystemDimensionPixelSize " + name + " Exception: " + e);
        }
        return 0;
    }

    /**
     * dp 转 px（四舍五入）
     */
    protected static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example, 27dp at density 2.75 is 74.25, plus 0.5 is 74.75, which becomes 74.
        return (int) (dp * density + 0.5f);
    }
}
