/*
 * On API 26 only, for activities whose window theme is translucent or floating, resets the
 * requested orientation by writing SCREEN_ORIENTATION_UNSPECIFIED into the private mActivityInfo
 * field through reflection. Detection reads the internal styleable Window array, obtains those
 * styled attributes, and passes them to ActivityInfo's hidden isTranslucentOrFloating. Any
 * reflection failure is printed and detection then reports false, so fix does nothing.
 */
package com.common.business.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build

object OrientationPatch {
    /**
     * On Android 8.0, resets the requested orientation of translucent or floating activities.
     */
    fun fix(activity: Activity) {
        // The && short-circuits, so no reflection runs on other API levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            fixOrientation(activity)
        }
    }

    /**
     * Sets the activity's screen orientation to unspecified via reflection.
     */
    private fun fixOrientation(activity: Activity) {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(activity) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isTranslucentOrFloating(activity: Activity): Boolean {
        var result = false
        var ta: TypedArray? = null
        try {
            // The escaped $ names the nested styleable class.
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val field = styleableClass.getField("Window")
            val arrayOfInt = field.get(null) as IntArray
            ta = activity.obtainStyledAttributes(arrayOfInt)
            val m = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            m.isAccessible = true
            // A null receiver is passed, treating the method as static.
            result = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycled in finally so the array is released even when reflection throws.
            ta?.recycle()
        }
        return result
    }
}
