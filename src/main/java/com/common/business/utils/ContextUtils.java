/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers. It uses that Activity
 * to tell whether a context can still host UI, or returns it as an AppCompatActivity.
 */
package com.common.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Context 判断工具
 */
public class ContextUtils {

    /**
     * context 是否还能用：null 不能用；属于 Activity 时要求页面没有关闭或销毁；其他 context 可用
     */
    public static boolean isContextExisted(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * 取 context 所属的 AppCompatActivity（会沿 ContextWrapper 往里找），没有时返回 null
     */
    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * Walks base contexts, so an Activity inside a themed wrapper is still found, while an
     * application context ends at a non-wrapper base and yields null; the base == context check
     * stops a wrapper that returns itself from looping forever.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
