// Stand-in for the Xiaohongshu share SDK's com.xingin.xhssharesdk.XhsShareSdkTools (the Xiaohongshu
// share SDK is not served). There is no Xiaohongshu app here: whether it counts as installed is a
// switch (setXhsInstalled, default not installed).
package com.xingin.xhssharesdk;

import android.content.Context;

public class XhsShareSdkTools {

    private static volatile boolean installed = false;

    public static boolean isXhsInstalled(Context context) {
        return installed;
    }

    public static void setXhsInstalled(boolean isInstalled) {
        installed = isInstalled;
    }
}
