/*
 * Keeps an application context in a static field; null clears it, and other contexts are replaced
 * by their application context when one exists.
 */
package com.common.business.safemode;

import android.content.Context;

/**
 * 安全模式用的 context 持有者：安全模式在应用初始化之前就要工作，这里先记下 Application context
 */
public class SafeModeSPManager {

    private static Context appContext;

    public static void appContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
