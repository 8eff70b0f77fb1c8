/*
 * Starts push token retrieval for OPPO, vivo and Huawei through getThirdToken, and relays each
 * token it gets to both the io.rong and com.igexin push managers. The OPPO token arrives later
 * through LKOppoServiceCallback. The vivo id is read inside the turnOnPush listener. The Huawei
 * token is fetched on a new thread. As a result, the tokens can arrive in any order after
 * getThirdToken returns.
 */
package com.lanvivia.merchant.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import io.rong.push.PushType;

public class MerchantPushManager {


    public static final String TAG = "MerchantPushManager";

    /**
     * Runs on a new thread each call. It enables auto-init, fetches the token, registers it, and
     * only then turns on push, logging whether that succeeded. Only ApiException is caught.
     */
    public static void getHmsToken(final Context context) {
        new Thread() {
            @Override
            public void run() {

                try {
                    //huawei
                    HmsMessaging.getInstance(context).setAutoInitEnabled(true);
                    //获取token
                    String token = HmsInstanceId.getInstance(context).getToken("YOUR_HMS_APP_ID", "HCM");
                    Log.i(TAG, "get token: " + token);
                    // An empty token registers nothing and also skips turnOnPush.
                    if (!TextUtils.isEmpty(token)) {

                        com.igexin.sdk.PushManager.getInstance().setDeviceToken(context, "HW_" + token);

                        io.rong.push.PushManager.getInstance().onReceiveToken(context, PushType.HUAWEI, token);

                        HmsMessaging.getInstance(context).turnOnPush()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        Log.i(TAG, "turnOnPush=== " + task.isSuccessful());
                                    }
                                });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public static void getOppoToken(Context context) {
        //oppo
        HeytapPushManager.init(context, true);
        // Registration runs only on devices that report push support; on others no callback fires
        // and no OPPO token is ever delivered.
        if (HeytapPushManager.isSupportPush(context)) {
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
                    new LKOppoServiceCallback(context));
        }
    }


    public static void getVivoToken(final Context context) {
        try {
            // initialize is called before turnOnPush on the same application-context client.
            PushClient.getInstance(context.getApplicationContext()).initialize();
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {

                @Override
                public void onStateChanged(int state) {
                    // The id is read after the state change. Only state 0 with a non-empty id
                    // registers; any other state is only logged.
                    String regId = PushClient.getInstance(context).getRegId();
                    Log.e(TAG, "this state is " + state + "====token is " + regId);
                    if (state == 0 && !TextUtils.isEmpty(regId)) {

                        // Here io.rong is given the token before com.igexin, which is the reverse
                        // of the Huawei path.
                        io.rong.push.PushManager.getInstance().onReceiveToken(context, PushType.VIVO, regId);

                        com.igexin.sdk.PushManager.getInstance().setDeviceToken(context, "VV_" + regId);
                    }


                }
            });
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns without waiting. The OPPO and vivo setup run on the caller's thread, and the Huawei
     * fetch runs on its own thread.
     */
    public static void getThirdToken(Context context) {

        getOppoToken(context);

        getVivoToken(context);

        getHmsToken(context);

    }

}
