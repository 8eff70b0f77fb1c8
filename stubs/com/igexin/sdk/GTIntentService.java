// Stand-in for Getui's base of the app's receiving service (com.igexin.sdk.GTIntentService).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's service that the SDK hands client id, messages and results to. Every callback runs on
 * the SDK's worker thread. What arrives while the service isn't running waits: the SDK starts the
 * service, and the waiting callbacks run once it is created.
 */
public abstract class GTIntentService extends Service {

    /** One callback to run on the running service. */
    interface Delivery {
        void to(GTIntentService service);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "getui-worker");
        t.setDaemon(true);
        return t;
    });
    private static GTIntentService running;
    private static final List<Delivery> waiting = new ArrayList<>();

    /**
     * Runs delivery on the registered service: at once (on the worker thread) when it is running,
     * else after starting it. Returns the running callback, or null when it waits or no service is
     * registered.
     */
    static Future<?> deliver(Context context, Delivery delivery) {
        String name = PushManager.getInstance().intentServiceName(context);
        if (name == null) {
            return null;
        }
        synchronized (GTIntentService.class) {
            final GTIntentService service = running;
            if (service != null && service.getClass().getName().equals(name)
                    && service.getApplicationContext() == context.getApplicationContext()) {
                return WORKER.submit(() -> delivery.to(service));
            }
            waiting.add(delivery);
        }
        Intent start = new Intent();
        start.setClassName(context.getPackageName(), name);
        try {
            context.startService(start);
        } catch (RuntimeException e) {
            // not allowed to start from the background: the callbacks wait for the next start
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<Delivery> pending;
        synchronized (GTIntentService.class) {
            running = this;
            pending = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Delivery d : pending) {
            WORKER.submit(() -> d.to(this));
        }
        WORKER.submit(() -> onReceiveServicePid(this, android.os.Process.myPid()));
    }

    @Override
    public void onDestroy() {
        synchronized (GTIntentService.class) {
            if (running == this) {
                running = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    /** A transmit message: the app decides what to show. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    /** A notification message that the SDK showed itself. */
    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
