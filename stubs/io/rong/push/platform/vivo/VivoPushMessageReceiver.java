// Stand-in for RongCloud push's io.rong.push.platform.vivo.VivoPushMessageReceiver: vivo's push
// receiver, which hands the registration id on to RongCloud's PushManager.
package io.rong.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushManager;
import io.rong.push.PushType;

public class VivoPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("regId");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
        PushManager.getInstance().onReceiveToken(context, PushType.VIVO, regId);
    }
}
