// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.msg.MessageService, together with the Qiyu
// service it talks to, which can't be had here: the session's messages, held in memory. The first
// message a visitor sends connects the session to staff: the app's CONNECT_STAFF_RESULT handler
// gets a ConnectionStaffResultEntry (code 200) and staff greet the visitor. A staff message while
// no service page is shown raises a notification that opens the app's notification entrance.
package com.qiyukf.unicorn.api.msg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.UnicornEventType;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageService {
    public static final String STAFF_NAME = "客服小七";
    public static final String EXTRA_NOTIFY_CONTENT = "com.qiyukf.nim.EXTRA.NOTIFY_CONTENT";

    /** A service page showing the session: told when its messages change. */
    public interface Observer {
        void onMessagesChanged();
    }

    private static final List<UnicornMessage> MESSAGES = new ArrayList<>();
    private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();
    private static String connectedSession;

    public static void addObserver(Observer o) {
        OBSERVERS.add(o);
    }

    public static void removeObserver(Observer o) {
        OBSERVERS.remove(o);
    }

    /** The messages of the current session, oldest first. */
    public static synchronized List<UnicornMessage> getMessages() {
        List<UnicornMessage> out = new ArrayList<>();
        for (UnicornMessage m : MESSAGES) {
            if (m.getSessionId().equals(Unicorn.getSessionId())) {
                out.add(m);
            }
        }
        return out;
    }

    /** Forgets every session (a fresh service). */
    public static synchronized void reset() {
        MESSAGES.clear();
        connectedSession = null;
    }

    private static void changed() {
        for (Observer o : OBSERVERS) {
            o.onMessagesChanged();
        }
    }

    /** Sends a visitor's message; the first one of a session connects it to staff. */
    public static void sendMessage(UnicornMessage message) {
        final boolean connect;
        synchronized (MessageService.class) {
            MESSAGES.add(message);
            connect = !message.getSessionId().equals(connectedSession);
            connectedSession = message.getSessionId();
        }
        changed();
        if (connect) {
            new Handler(Looper.getMainLooper()).post(MessageService::connectStaff);
        }
    }

    /** Stores a message only on this device (not sent to staff). */
    public static void saveMessageToLocal(UnicornMessage message, boolean unread, boolean notify) {
        synchronized (MessageService.class) {
            MESSAGES.add(message);
        }
        if (notify) {
            changed();
        }
    }

    @SuppressWarnings("unchecked")
    private static void connectStaff() {
        ConnectionStaffResultEntry entry = new ConnectionStaffResultEntry(200);
        YSFOptions options = Unicorn.getOptions();
        UnicornEventBase<ConnectionStaffResultEntry> handler = options == null || options.sdkEvents == null
                || options.sdkEvents.eventProcessFactory == null ? null
                : options.sdkEvents.eventProcessFactory.eventOf(UnicornEventType.CONNECT_STAFF_RESULT);
        if (handler != null) {
            handler.onEvent(entry, Unicorn.getContext(), new EventCallback<ConnectionStaffResultEntry>() {
                @Override
                public void onProcessEventSuccess(ConnectionStaffResultEntry e) {
                }

                @Override
                public void onInterceptEvent() {
                }
            });
        }
        receiveFromStaff("您好，我是" + STAFF_NAME + "，很高兴为您服务");
    }

    /** A message from staff to the current session. */
    public static void receiveFromStaff(String text) {
        UnicornMessage m = UnicornMessageBuilder.staffText(text);
        synchronized (MessageService.class) {
            MESSAGES.add(m);
        }
        if (OBSERVERS.isEmpty()) {
            notifyVisitor(text);
        }
        changed();
    }

    private static void notifyVisitor(String text) {
        Context context = Unicorn.getContext();
        YSFOptions options = Unicorn.getOptions();
        if (context == null || options == null || options.statusBarNotificationConfig == null
                || options.statusBarNotificationConfig.notificationEntrance == null) {
            return;
        }
        Intent intent = new Intent(context, options.statusBarNotificationConfig.notificationEntrance)
                .putExtra(EXTRA_NOTIFY_CONTENT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("ysf_message", "客服消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        android.app.Notification.Builder b = Build.VERSION.SDK_INT >= 26
                ? new android.app.Notification.Builder(context, "ysf_message") : new android.app.Notification.Builder(context);
        nm.notify(0x757366, b.setSmallIcon(options.statusBarNotificationConfig.notificationSmallIconId)
                .setContentTitle(STAFF_NAME).setContentText(text).setAutoCancel(true).setContentIntent(pi).build());
    }
}
