/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.renmera.screenadaptation.util;

import android.util.Log;

public class ScreenAdaptationLog {
    public static final String SCREEN_ADAPTATION_TAG = "SCREEN_ADAPTATION_TAG";
    public static void log(String message){
        Log.d(SCREEN_ADAPTATION_TAG,message);
    }
}
