/*
 * OPPO notch strategy. Detection asks the package manager for a vendor system feature. The size
 * comes from parsing the rectangle in a system property, with fixed pixel dimensions used when the
 * property is missing or malformed.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.screenadaptation.util.ScreenAdaptationLog;

/**
 * OPPO 刘海屏适配（ColorOS，Android P 以下）
 * <p>
 * OPPO 通过系统特性 com.oppo.feature.screen.heteromorphism 声明异形屏，
 * 刘海区域坐标写在系统属性 ro.oppo.screen.heteromorphism 中，格式为 "左,上:右,下"（像素），
 * 例如 "378,0:702,80"。
 */
public class OppoNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {

    private static final String FEATURE_NOTCH = "com.oppo.feature.screen.heteromorphism";
    private static final String PROPERTY_NOTCH_RECT = "ro.oppo.screen.heteromorphism";

    /**
     * OPPO 官方文档给出的刘海尺寸 324x80 像素，读取不到坐标时使用
     */
    private static final int DEFAULT_NOTCH_WIDTH = 324;
    private static final int DEFAULT_NOTCH_HEIGHT = 80;

    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // hasSystemFeature is false on devices that do not declare the feature; an exception
            // is only logged and also gives false.
            ret = context.getPackageManager().hasSystemFeature(FEATURE_NOTCH);
        } catch (Exception e) {
            ScreenAdaptationLog.log("hasNotchAtOppo Exception");
        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        // getSystemProperty may return null or an empty string, and parseNotchRect handles both,
        // so this method always returns a two-element array.
        int[] size = parseNotchRect(getSystemProperty(PROPERTY_NOTCH_RECT));
        if (size != null) {
            return size;
        }
        return new int[]{DEFAULT_NOTCH_WIDTH, DEFAULT_NOTCH_HEIGHT};
    }

    /**
     * 解析 "左,上:右,下"，得到 {宽, 高}；格式不对或尺寸不为正时返回 null
     */
    private static int[] parseNotchRect(String rect) {
        if (TextUtils.isEmpty(rect)) {
            return null;
        }
        try {
            // Worked example: "378,0:702,80" splits into "378,0" and "702,80", giving width 702 -
            // 378 = 324 and height 80 - 0 = 80.
            String[] points = rect.trim().split(":");
            if (points.length != 2) {
                return null;
            }
            String[] leftTop = points[0].split(",");
            String[] rightBottom = points[1].split(",");
            // A missing or extra coordinate on either side rejects the whole value.
            if (leftTop.length != 2 || rightBottom.length != 2) {
                return null;
            }
            int width = Integer.parseInt(rightBottom[0].trim()) - Integer.parseInt(leftTop[0].trim());
            int height = Integer.parseInt(rightBottom[1].trim()) - Integer.parseInt(leftTop[1].trim());
            // Zero-size or inverted rectangles are rejected, so the caller uses the defaults
            // instead.
            if (width <= 0 || height <= 0) {
                return null;
            }
            return new int[]{width, height};
        } catch (NumberFormatException e) {
            ScreenAdaptationLog.log("getNotchSizeAtOppo NumberFormatException: " + rect);
            return null;
        }
    }
}
