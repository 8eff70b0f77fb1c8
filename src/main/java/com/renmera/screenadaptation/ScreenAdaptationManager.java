/*
 * Answers whether an activity's screen has a notch and how big it is, by delegating to a
 * vendor-specific strategy chosen from the detected phone ROM. The strategy is picked on first use
 * and cached in the singleton, so later calls reuse it. From Android P the notch check asks the
 * strategy about the window's display cutout; on earlier versions it uses the vendor query with
 * the activity as context.
 */
package com.renmera.screenadaptation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.renmera.screenadaptation.notchscreen.AbstractNotchScreenAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.DefaultNotchAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.HuaWeiNotchAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.MeiZuNotchAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.OppoNotchAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.VivoNotchAdaptationStrategy;
import com.renmera.screenadaptation.notchscreen.XiaoMiNotchAdaptationStrategy;
import com.renmera.screenadaptation.util.PhoneRomUtil;

public class ScreenAdaptationManager {
    /**
     * volatile together with the double-checked lock in getInstance.
     */
    private static volatile ScreenAdaptationManager sInstance;
    /**
     * Cached choice; null until getNotchScreenAdaptationStrategy first runs.
     */
    AbstractNotchScreenAdaptationStrategy notchScreenAdaptationStrategy;

    public static ScreenAdaptationManager getInstance() {
        if (sInstance == null) {
            synchronized (ScreenAdaptationManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenAdaptationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Checks run in the order Huawei, Xiaomi, Oppo, Vivo, MeiZu, so the first match wins; any
     * other ROM gets the default strategy, which reports no notch and an empty size.
     */
    private AbstractNotchScreenAdaptationStrategy getNotchScreenAdaptationStrategy() {
        if (notchScreenAdaptationStrategy == null) {
            if (PhoneRomUtil.isHuawei()) {
                notchScreenAdaptationStrategy = new HuaWeiNotchAdaptationStrategy();
            } else if (PhoneRomUtil.isXiaomi()) {
                notchScreenAdaptationStrategy = new XiaoMiNotchAdaptationStrategy();
            } else if (PhoneRomUtil.isOppo()) {
                notchScreenAdaptationStrategy = new OppoNotchAdaptationStrategy();
            } else if (PhoneRomUtil.isVivo()) {
                notchScreenAdaptationStrategy = new VivoNotchAdaptationStrategy();
            } else if (PhoneRomUtil.isMeiZu()) {
                notchScreenAdaptationStrategy = new MeiZuNotchAdaptationStrategy();
            } else {
                notchScreenAdaptationStrategy = new DefaultNotchAdaptationStrategy();
            }
        }
        return notchScreenAdaptationStrategy;
    }

    /**
     * A null activity gives false without choosing a strategy.
     */
    public boolean hasNotchInScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getNotchScreenAdaptationStrategy().hasDisplayCutout(activity.getWindow());
        } else {
            return getNotchScreenAdaptationStrategy().hasNotchInScreen(activity);
        }
    }

    /**
     * The array shape depends on the strategy: the default returns length 0, so check the length
     * before indexing.
     */
    public int[] getNotchSize(Context context) {
        return getNotchScreenAdaptationStrategy().getNotchSize(context);
    }
}
