/*
 * Receives Huawei HMS push callbacks and hands them to the io.rong push manager. Non-empty message
 * data goes to onPushRawData tagged HUAWEI. Each new non-empty token is given to the com.igexin
 * manager with an HW_ prefix, then to the io.rong manager as the bare token. Both onNewToken
 * overloads do the same work, so the token is registered whichever form HMS calls. Token errors
 * are only logged.
 */
package com.lanvivia.merchant.push.receiver;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.common.RLog;

/**
 * 华为推送接收服务
 * Receiver for huawei messages.
 */
public class LKHMSPushService extends HmsMessageService {
    private static final String TAG = "HMSPushService";


    @Override
    public void onMessageReceived(RemoteMessage pRemoteMessage) {
        super.onMessageReceived(pRemoteMessage);

        RLog.d(TAG, "onPushMsg");

        // A null message is logged and dropped; nothing is forwarded.
        if (pRemoteMessage == null) {
            RLog.e(TAG, "pRemoteMessage is empty");
        } else {
            // Data that is null or "" is not forwarded.
            if (!TextUtils.isEmpty(pRemoteMessage.getData())) {
                PushManager.getInstance()
                        .onPushRawData(this, PushType.HUAWEI, pRemoteMessage.getData());
            } else {
                RLog.e(TAG, "pRemoteMessage.getData is empty");
            }
        }
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);

        // Exceptions are caught and printed. If the com.igexin call throws, the io.rong call after
        // it does not run.
        try {
            if (!TextUtils.isEmpty(token)) {
                com.igexin.sdk.PushManager.getInstance().setDeviceToken(this, "HW_" + token);
                PushManager.getInstance().onReceiveToken(this, PushType.HUAWEI, token);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        try {
            if (!TextUtils.isEmpty(token)) {
                com.igexin.sdk.PushManager.getInstance().setDeviceToken(this, "HW_" + token);
                PushManager.getInstance().onReceiveToken(this, PushType.HUAWEI, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        RLog.e(TAG, "onTokenError. stack:" + e.getMessage());
    }
}
