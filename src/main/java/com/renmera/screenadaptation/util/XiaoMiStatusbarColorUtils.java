/*
 * Sets or clears MIUI's dark status bar icon flag by reflection: it reads the
 * EXTRA_FLAG_STATUS_BAR_DARK_MODE constant and calls the window's setExtraFlags(value, mask). When
 * the class, field or method is missing, the exception is printed and the window is left
 * unchanged.
 */
package com.renmera.screenadaptation.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XiaoMiStatusbarColorUtils {
    public XiaoMiStatusbarColorUtils() {
    }

    public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class clazz = activity.getWindow().getClass();

        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = 0;
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // A static field, so the object argument is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagMethod = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            // The mask is always the flag. A value equal to the flag sets it, and 0 clears it, so
            // other extra flags are kept.
            extraFlagMethod.invoke(activity.getWindow(), new Object[]{darkmode ? Integer.valueOf(darkModeFlag) : 0, Integer.valueOf(darkModeFlag)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
