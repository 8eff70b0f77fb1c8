/*
 * Detects a notch on Flyme by reading a static boolean flag reflectively, and measures it from the
 * system dimen resources fringe_width and fringe_height. Any reflection failure is logged and
 * gives false. The size is returned as width then height in pixels only when both dimensions are
 * non-zero; otherwise the array is empty.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;

public class MeiZuNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {
    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {

            Class clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            // get(null) reads a static field; a missing class or field, or a null value, throws
            // and leaves false.
            ret = (boolean) field.get(null);

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        int notchWidth = getNotchWidthMeiZu(context);
        int notchHeight = getNotchHeightMeiZu(context);
        // Both must be present: width 540 and height 80 give {540, 80}, while a zero width gives
        // an empty array.
        if (notchWidth == 0 || notchHeight == 0) {
            return new int[0];
        }
        return new int[]{notchWidth, notchHeight};
    }


    /**
     * getIdentifier returns 0 when the dimen does not exist, so no lookup happens and the width
     * stays 0.
     */
    private int getNotchWidthMeiZu(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
            if (resourceId > 0) {
                // 根据资源ID获取响应的尺寸值
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup as the width, using fringe_height; 0 when the resource is absent.
     */
    private int getNotchHeightMeiZu(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
            if (resourceId > 0) {
                // 根据资源ID获取响应的尺寸值
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
