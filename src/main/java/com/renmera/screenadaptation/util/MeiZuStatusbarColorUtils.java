/*
 * Switches the status bar icon colour on Flyme by setting or clearing a vendor bit in the window's
 * layout params, both found by reflection, and then applying the params again.
 */
package com.renmera.screenadaptation.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeiZuStatusbarColorUtils {

    /**
     * 魅族 Flyme 通过 WindowManager.LayoutParams 的 meizuFlags 切换状态栏深色图标。
     * Missing fields are printed and ignored, and the window is left unchanged.
     */
    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null receiver; the bit is ORed in
            // for dark icons and masked out otherwise, leaving the other meizuFlags bits
            // untouched.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            // Changing the LayoutParams object has no effect until it is set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
