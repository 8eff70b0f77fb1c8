/*
 * After the parent io.rong vivo receiver handles a new registration id, passes the id to the
 * io.rong manager as VIVO and, when it is non-empty and a context is present, to the com.igexin
 * manager with a VV_ prefix.
 */
package com.lanvivia.merchant.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.platform.vivo.VivoPushMessageReceiver;

public class LKVivoPushReceiver extends VivoPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);

        try {
            Log.d("Assist_VV", "onReceiveRegId :" +regId);

            PushManager.getInstance().onReceiveToken(context, PushType.VIVO, regId);



            if (context != null && !TextUtils.isEmpty(regId)) {
                com.igexin.sdk.PushManager.getInstance().setDeviceToken(context ,"VV_"+ regId);
            }
        } catch (Throwable e) {

            // Any Throwable is swallowed, and only an empty message is logged.
            Log.d("Assist_VV", "");
        }
    }
}
