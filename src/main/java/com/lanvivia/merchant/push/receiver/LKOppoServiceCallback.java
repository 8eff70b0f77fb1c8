/*
 * Callback for Heytap (OPPO) push registration. Only onRegister does work: it passes the register
 * id to the io.rong manager, and it gives the id to the com.igexin manager with an OP_ prefix when
 * registration looks valid. The status, unregister, push-time and error callbacks are empty, so
 * those results are ignored.
 */
package com.lanvivia.merchant.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import io.rong.push.PushManager;
import io.rong.push.PushType;

/**
 * OPPO推送回调
 */
public class LKOppoServiceCallback implements ICallBackResultService {
    /**
     * Held from construction and used for both token calls. It may be null, so it is checked
     * before the com.igexin call.
     */
    private Context context;

    public LKOppoServiceCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        try {
            Log.d("Assist_OP", "onToken :" + registerID + ", code = " + responseCode);

            // This runs before the validity check, so io.rong receives registerID whatever
            // responseCode is, even when the id is null.
            PushManager.getInstance().onReceiveToken(context, PushType.OPPO, registerID);


            // All four conditions must hold. For example, code 0 with id "invalidappkey" is
            // skipped because the comparison ignores case.
            if (context != null && responseCode == 0 && !TextUtils.isEmpty(registerID)&&!registerID.equalsIgnoreCase("InvalidAppKey")) {
                com.igexin.sdk.PushManager.getInstance().setDeviceToken(context ,"OP_"+ registerID);
            }
        } catch (Throwable e) {

            // Throwable is caught, so any error in either call is logged and not rethrown.
            Log.d("Assist_OP", e.getMessage());
        }
    }

    @Override
    public void onUnRegister(int responseCode) {

    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {

    }

    @Override
    public void onError(int errorCode, String message) {

    }
}
