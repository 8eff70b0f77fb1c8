/*
 * Xiaomi notch strategy. The notch flag is a system property read through the base reflection
 * helper, and the size comes from two dimen resources in the android package.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;

import com.renmera.screenadaptation.util.ScreenAdaptationLog;

/**
 * 小米刘海屏适配（MIUI，Android P 以下）
 * <p>
 * 系统属性 ro.miui.notch 为 1 表示刘海屏；刘海宽高由系统 dimen 资源 notch_width / notch_height 给出。
 */
public class XiaoMiNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {

    private static final String PROPERTY_NOTCH = "ro.miui.notch";

    @Override
    public boolean hasNotchInScreen(Context context) {
        String notch = getSystemProperty(PROPERTY_NOTCH);
        // The value is trimmed before the comparison, so " 1" counts; null, "0" or anything else
        // means no notch.
        boolean ret = "1".equals(notch == null ? null : notch.trim());
        ScreenAdaptationLog.log("hasNotchAtXiaoMi: " + ret);
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        int notchWidth = getSystemDimensionPixelSize(context, "notch_width");
        int notchHeight = getSystemDimensionPixelSize(context, "notch_height");
        // 任一尺寸读取不到时返回空数组，而不是只有一半的尺寸
        if (notchWidth == 0 || notchHeight == 0) {
            return new int[0];
        }
        return new int[]{notchWidth, notchHeight};
    }
}
