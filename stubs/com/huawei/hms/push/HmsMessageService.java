// Stand-in for Huawei's base of the app's push service (com.huawei.hms.push.HmsMessageService).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * HMS starts the app's service with ACTION_MESSAGING_EVENT; the event's type says which callback
 * runs: a data message, a new token, or a token error.
 */
public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TYPE = "message_type";
    public static final String TYPE_MESSAGE = "received_message";
    public static final String TYPE_NEW_TOKEN = "new_token";
    public static final String TYPE_TOKEN_ERROR = "token_error";
    public static final String EXTRA_DATA = "message_body";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_ERROR = "error";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            String type = extras.getString(EXTRA_TYPE);
            if (TYPE_MESSAGE.equals(type)) {
                onMessageReceived(new RemoteMessage(extras));
            } else if (TYPE_NEW_TOKEN.equals(type)) {
                onNewToken(extras.getString(EXTRA_TOKEN), extras);
            } else if (TYPE_TOKEN_ERROR.equals(type)) {
                onTokenError(new Exception(extras.getString(EXTRA_ERROR)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new token (this is the one HMS calls; onNewToken(String) is its older form). */
    public void onNewToken(String token, Bundle bundle) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
