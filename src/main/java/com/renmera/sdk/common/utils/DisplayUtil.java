/*
 * Converts between dp and px and reports screen size from the DisplayMetrics that
 * getDisplayMetrics picks: the given context, else the SdkConfig application context, else the
 * system Resources. Every dp-to-px overload funnels into toPx, which rounds half away from zero,
 * while px2dip divides by density and rounds with Math.round.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.renmera.sdk.common.config.SdkConfig;

/**
 * dp 与 px 的换算以及屏幕宽高。
 * <p>
 * 不带 Context 的方法使用 SdkConfig 中的 application context；尚未取得时退回系统 Resources。
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp 转 px，四舍五入。例如 density 为 3 时 dip2px(8) 返回 24。
     */
    public static int dip2px(int dpValue) {
        return dip2px((float) dpValue);
    }

    public static int dip2px(float dpValue) {
        return toPx(getDisplayMetrics(null), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return toPx(getDisplayMetrics(context), dpValue);
    }

    /**
     * px 转 dp，四舍五入。例如 density 为 3 时 px2dip(200) 返回 67。
     */
    public static int px2dip(float pxValue) {
        float density = getDisplayMetrics(null).density;
        // Guards against a zero density, which would turn the division into infinity or NaN; the
        // px value is then returned rounded instead.
        if (density <= 0) {
            return Math.round(pxValue);
        }
        return Math.round(pxValue / density);
    }

    /**
     * 屏幕宽度，单位 px
     */
    public static int getDisplayWidth() {
        return getDisplayMetrics(null).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度，单位 px
     */
    public static int getDisplayHeight() {
        return getDisplayMetrics(null).heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static int toPx(DisplayMetrics metrics, float dpValue) {
        // 负数同样按绝对值四舍五入，保证 dip2px(-x) == -dip2px(x)
        float px = dpValue * metrics.density;
        // Adding or subtracting 0.5 before the int cast, which truncates toward zero, rounds half
        // away from zero: at density 2.625, 1dp is 2.625 + 0.5 = 3.125, giving 3, and -1dp gives
        // -3.
        return px >= 0 ? (int) (px + 0.5f) : (int) (px - 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Context ctx = context;
        if (ctx == null) {
            try {
                ctx = SdkConfig.getApplicationContext();
            } catch (Throwable ignore) {
                ctx = null;
            }
        }
        if (ctx != null && ctx.getResources() != null) {
            return ctx.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }
}
