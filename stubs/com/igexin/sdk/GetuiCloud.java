// Stand-in for Getui's server (the push cloud the app's server sends through), which can't be had
// here: it sends to the device that PushManager registered in this app.
package com.igexin.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends transmit messages to the device (online: straight to the app's GTIntentService; offline:
 * as a notification of the phone maker's channel whose token the app handed over) and collects
 * the feedback the app sends back.
 */
public final class GetuiCloud {

    /** One feedback of the app: what happened to a message. */
    public static final class Feedback {
        public final String taskId;
        public final String messageId;
        public final int actionId;

        Feedback(String taskId, String messageId, int actionId) {
            this.taskId = taskId;
            this.messageId = messageId;
            this.actionId = actionId;
        }
    }

    private static final String VENDOR_CHANNEL = "vendor_push";
    private static final List<Feedback> FEEDBACKS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NOTIFY_ID = new AtomicInteger(7000);
    private static final AtomicInteger TASK_ID = new AtomicInteger();

    private GetuiCloud() {
    }

    static void feedback(String taskId, String messageId, int actionId) {
        FEEDBACKS.add(new Feedback(taskId, messageId, actionId));
    }

    /** The feedback received so far, oldest first. */
    public static List<Feedback> feedbacks() {
        return new ArrayList<>(FEEDBACKS);
    }

    /**
     * Sends payload (UTF-8) to the device of the app in context. False when the device isn't
     * registered or has push turned off. While the app's service runs, returns once the service
     * has handled the message; else the message waits for the service to start.
     */
    public static boolean transmit(Context context, String taskId, String messageId, String payload) throws Exception {
        PushManager pm = PushManager.getInstance();
        final String clientId = pm.getClientid(context);
        if (clientId == null || !pm.isPushTurnedOn(context)) {
            return false;
        }
        final GTTransmitMessage msg = new GTTransmitMessage(taskId, messageId, payload.getBytes(StandardCharsets.UTF_8));
        Future<?> handled = GTIntentService.deliver(context, service -> service.onReceiveMessageData(service, msg));
        if (handled != null) {
            handled.get(10, TimeUnit.SECONDS);
        }
        return true;
    }

    /** Sends payload as a new task of the app's server (Getui gives task and message ids). */
    public static boolean transmit(Context context, String payload) throws Exception {
        int n = TASK_ID.incrementAndGet();
        return transmit(context, "TASK_" + n, "MSG_" + n, payload);
    }

    /**
     * The offline route: the phone maker's push service shows the notification itself, and a tap
     * sends click as a broadcast to the app. Needs a vendor token (PushManager.setDeviceToken) and
     * push turned on; returns the notification's id, or -1.
     */
    public static int notifyThroughVendor(Context context, String title, String content, Intent click) {
        PushManager pm = PushManager.getInstance();
        if (pm.deviceToken(context) == null || !pm.isPushTurnedOn(context)) {
            return -1;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(VENDOR_CHANNEL, "推送", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, VENDOR_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = NOTIFY_ID.incrementAndGet();
        PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(tap);
        nm.notify(id, builder.build());
        return id;
    }
}
