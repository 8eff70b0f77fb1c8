/*
 * Reads and writes the system-wide brightness mode and level through Settings.System, and
 * separately overrides brightness for a single Activity window. The stored context serves both
 * purposes: its ContentResolver is used for the settings calls, and for setScreenBrightness it
 * must be an Activity.
 */
package com.renmera.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessUtils {

    private Context context;

    public ScreenBrightnessUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取屏幕的模式
     *
     * @return 为SCREEN_BRIGHTNESS_MODE_MANUAL 或SCREEN_BRIGHTNESS_MODE_AUTOMATIC
     */
    public int getScreenMode() {
        // Falls back to 0, the manual-mode value listed below, when the setting cannot be read.
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return screenMode;
    }

    /**
     * 获取屏幕的亮度
     */
    public int getScreenBrightness() {
        // Defaults to 255, the top of the 0–255 scale that setScreenBrightness divides by, if the
        // read fails.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return screenBrightness;
    }

    /**
     * 设置当前亮度的模式
     * SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度
     * SCREEN_BRIGHTNESS_MODE_MANUAL=0  为手动调节屏幕亮度
     */
    public void setScreenMode(int mode) {
        try {
            // Writing system settings can throw, for example without permission to modify them;
            // the error is printed and the call returns without changing anything.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存屏幕亮度值到系统设置
     */
    public void saveScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前窗口的亮度
     */
    public void setScreenBrightness(int brightness) {
        // Casts the stored context, so an instance built with a non-Activity context throws
        // ClassCastException here.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 fraction, e.g. 128 / 255 ≈ 0.502; this affects only
        // this window, not the saved system value.
        layoutParams.screenBrightness = brightness / 255.0f;
        window.setAttributes(layoutParams);
    }
}
