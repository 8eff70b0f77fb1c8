// Stand-in for Getui's long-running push service (com.igexin.sdk.PushService), which keeps the
// connection to Getui's server; here GetuiCloud reaches the app directly, so it only stays started.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
