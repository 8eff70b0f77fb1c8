/*
 * Posts local chat notifications and decides whether foreground notices are wanted. Tapping a
 * notice broadcasts its target id and conversation type to OnLineMessageReceiver. needNotification
 * and setNeedNotification share the "need_notification" preference.
 */
package com.renmera.im.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.renmera.im.R;
import com.renmera.im.receiver.OnLineMessageReceiver;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.NotificationUtils;

public class NotificationUtil {

    public static void sendNotice(Context context, final String title, final CharSequence content, String targetId, String type) {
        LogUtils.d("NotificationUtil", "content:" + content);
        Intent intent = new Intent(context, OnLineMessageReceiver.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("type", type);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notice share one PendingIntent. Each
        // call replaces the extras, so an older notice delivers the latest targetId and type.
        final PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils.notify(new NotificationUtils.Func1<Void, NotificationCompat.Builder>() {
            @Override
            public Void call(NotificationCompat.Builder builder) {
                // Auto-cancel dismisses the notice when tapped, and DEFAULT_ALL applies the system
                // sound, vibration and lights.
                builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText(content).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pi);

                return null;
            }
        });
    }

    public static boolean needNotification(Context context) {
        // The user app always notifies. Other builds follow the flag stored by
        // setNeedNotification.
        if (AppInfoUtil.isUserApp(context)) {
            return true;
        }
        boolean need = SharedPreferencesManager.getInstance().getBoolean("need_notification");
        LogUtils.d("NotificationUtil", "need:" + need);
        return need;
    }

    public static void setNeedNotification(boolean need) {
        SharedPreferencesManager.getInstance().setBoolean("need_notification", need);
    }
}
