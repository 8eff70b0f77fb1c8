/*
 * Reports whether the user allows this app's notifications, via NotificationManagerCompat built
 * from the Context.
 */
package com.common.business.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsUtils {


    /**
     *
     * @param context 上下文
     * @return true 已开启推送权限，false 未开启。
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return  manager.areNotificationsEnabled();
    }




}
