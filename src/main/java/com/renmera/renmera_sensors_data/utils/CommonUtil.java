/*
 * Treats a flag as true only when it is "true" in any letter case or exactly "1".
 */
package com.renmera.renmera_sensors_data.utils;

import android.text.TextUtils;

public class CommonUtil {


    public static boolean isTrue(String flag) {
        if (TextUtils.isEmpty(flag)) return false;
        return "TRUE".equalsIgnoreCase(flag) || "1".equals(flag);
    }
}
