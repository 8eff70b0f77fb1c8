/*
 * Tints the drawable an ImageView currently shows.
 */
package com.renmera.commonui.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Description: 颜色工具
 */
public class ColorUtils {

    /**
     * 把 ImageView 当前的图片着色为 color；不影响其他使用同一图片资源的控件
     */
    public static void setTint(ImageView imageView, @ColorInt int color) {
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        // mutate gives this drawable its own state so the tint does not spread through a shared
        // resource. DrawableCompat.wrap makes tinting work on older platform versions. wrap may
        // return a different object, so the result is set back on the view.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }
}
