/*
 * Queries Huawei's HwNotchSizeUtil by reflection through the context's class loader, so it builds
 * without the vendor library and degrades on other ROMs. Any failure to load the class or to find
 * or invoke a method is logged and a default is returned: false for the notch check, {0, 0} for
 * the size.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;

import com.renmera.screenadaptation.util.ScreenAdaptationLog;

import java.lang.reflect.Method;

public class HuaWeiNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {

    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver, which reflection ignores for a static
            // method; a null or non-boolean result throws and is caught by the generic branch.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            ScreenAdaptationLog.log("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            ScreenAdaptationLog.log("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            ScreenAdaptationLog.log("hasNotchAtHuawei Exception");
        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        // Unlike the default strategy's empty array, failure here still yields length 2 with
        // zeros.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Any return type other than int[] throws ClassCastException, caught below, leaving
            // {0, 0}.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            ScreenAdaptationLog.log("getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            ScreenAdaptationLog.log("getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            ScreenAdaptationLog.log("getNotchSizeAtHuawei Exception");
        }
        return ret;
    }

}
