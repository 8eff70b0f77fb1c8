/*
 * Sets up an activity window so content draws under the status bar, and into the notch area when
 * there is one. It then picks a status bar color and icon tint. fitImmersionAndCutoutScreen calls
 * setWindowLightBar, which sends the icon tint to a Meizu, Xiaomi, Oppo or stock method.
 * isPhoneSupportDarkMode gates both methods. It is true from Android 6.0, and below that only for
 * Oppo or Xiaomi phones.
 */
package com.renmera.screenadaptation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renmera.screenadaptation.ScreenAdaptationManager;

public class StatusBarFitUtil {
    /**
     * 针对全面屏适配的activity
     *
     * @param activity           activity
     * @param needWhiteStatusBar 模块的背景颜色是不是白色，因为要改变状态栏字体的颜色
     */
    public static void fitImmersionAndCutoutScreen(Activity activity, boolean needWhiteStatusBar) {
        Window window = activity.getWindow();
        // The cutout mode is set only when a notch is reported and only on P or later, and it
        // takes effect only after setAttributes.
        if (ScreenAdaptationManager.getInstance().hasNotchInScreen(activity)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These flags let layouts extend under the status bar, so screens need a placeholder
            // view of status bar height at the top.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (needWhiteStatusBar) {//如果界面是白色，要改变字体颜色为黑色
                if (isPhoneSupportDarkMode()) {
                    // 修改状态栏颜色为白色
                    window.setStatusBarColor(Color.WHITE);


                    // A white bar needs dark icons, so the flag is true here.
                    setWindowLightBar(activity, true);//白色的状态栏，需要将状态栏反色
                } else {
                    // 不支持反色，修改状态栏颜色为黑色
                    window.setStatusBarColor(Color.BLACK);
                }
            } else {//界面不是白色，状态栏改成透明的
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (PhoneRomUtil.isOppo()) {
            //oppo手机<5.0，设置透明状态栏
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 if the dimen is missing, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏反色
     *
     * @param activity activity
     * @param darkmode 是否反色
     */
    public static void setWindowLightBar(Activity activity, boolean darkmode) {
        if (activity == null) {
            return;
        }
        if (!isPhoneSupportDarkMode()) {
            return;
        }
        Window window = activity.getWindow();

        // Meizu is checked first, so Meizu phones never reach the stock flag path.
        if (PhoneRomUtil.isMeiZu()) { //魅族手机
            MeiZuStatusbarColorUtils.setStatusBarDarkIcon(window, darkmode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23,即 >=6.0
                try {
                    View decor = window.getDecorView();
                    // Reads the current flags and changes only the light-status-bar bit, which
                    // keeps the layout flags set in fitImmersionAndCutoutScreen.
                    int ui = decor.getSystemUiVisibility();
                    if (darkmode) {
                        ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//google原生的方式
                    } else {
                        ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decor.setSystemUiVisibility(ui);

                    // On Xiaomi from 6.0, the MIUI extra flag is set as well as the stock flag.
                    if (PhoneRomUtil.isXiaomi()) {
                        XiaoMiStatusbarColorUtils.setStatusBarDarkMode(darkmode, activity);//小米的方式
                    }
                    ScreenAdaptationLog.log("设置状态栏反色,>=6.0系统是正常的");
                } catch (Exception e) {

                    e.printStackTrace();
                    ScreenAdaptationLog.log("设置状态栏反色，走到catch逻辑");
                }
            } else {
                if (PhoneRomUtil.isOppo()) {
                    // Among Oppo phones below 6.0, only 5.1 models whose model string contains
                    // "ColorOS3.0" are changed; other Oppo phones are left as they are.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && Build.MODEL.contains("ColorOS3.0")) {
                        // 设置反色,<6.0系统,OPPO设置反色
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.getDecorView().setSystemUiVisibility(16);

                        ScreenAdaptationLog.log("设置状态栏反色,<6.0系统,OPPO设置反色");
                    }
                } else if (PhoneRomUtil.isXiaomi()) {
                    // 设置反色,<6.0系统,小米设置反色
                    XiaoMiStatusbarColorUtils.setStatusBarDarkMode(darkmode, activity);
                    ScreenAdaptationLog.log("设置状态栏反色,<6.0系统,小米设置反色");
                } else {
                    ScreenAdaptationLog.log("设置状态栏反色，<6.0系统,其他机型设置反色");
                }
            }
        }
    }

    /**
     * 是否支持状态栏反黑
     */
    public static boolean isPhoneSupportDarkMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23,即 >=6.0
            return true;
        } else {
            // These are the same two makers that setWindowLightBar handles below 6.0.
            if (!PhoneRomUtil.isOppo() && !PhoneRomUtil.isXiaomi()) {
                return false;
            }
        }
        return true;
    }
}
