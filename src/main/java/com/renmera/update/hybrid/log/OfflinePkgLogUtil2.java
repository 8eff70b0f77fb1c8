/*
 * Writes debug log messages under a fixed tag through LogUtils.
 */
package com.renmera.update.hybrid.log;

import com.renmera.sdk.common.utils.LogUtils;

public class OfflinePkgLogUtil2 {

    public static void log(String log) {
        LogUtils.d("OfflinePkgLogUtil2", log);
    }
}
