/*
 * vivo notch strategy. Detection calls a feature query that exists only on the vendor ROM, through
 * reflection. The size is fixed in dp and converted to pixels for the current display density.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;

import com.renmera.screenadaptation.util.ScreenAdaptationLog;

import java.lang.reflect.Method;

/**
 * vivo 刘海屏适配（FuntouchOS，Android P 以下）
 * <p>
 * 通过 android.util.FtFeature.isFeatureSupport(int) 查询屏幕特性：
 * 0x00000020 表示有刘海，0x00000008 表示圆角。vivo 官方给出的刘海尺寸为 100dp x 27dp。
 */
public class VivoNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {

    /**
     * 是否有刘海
     */
    private static final int VIVO_NOTCH = 0x00000020;

    private static final float NOTCH_WIDTH_DP = 100;
    private static final float NOTCH_HEIGHT_DP = 27;

    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        // 该类只存在于 vivo ROM，需要反射加载，任何异常都视为没有刘海
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // 静态方法，receiver 会被忽略
            ret = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            ScreenAdaptationLog.log("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            ScreenAdaptationLog.log("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            ScreenAdaptationLog.log("hasNotchAtVivo Exception");
        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        // Uses the base dp2px; for example, at density 3.0 this gives {300, 81}.
        return new int[]{dp2px(context, NOTCH_WIDTH_DP), dp2px(context, NOTCH_HEIGHT_DP)};
    }
}
