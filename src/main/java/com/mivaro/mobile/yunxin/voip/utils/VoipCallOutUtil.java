/*
 * Starts a server-side two-leg call and queries its result. Each time, the network request runs on
 * a background thread and the outcome is posted as an EventBus MessageEvent from the UI thread.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.text.TextUtils;

import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.mivaro.mobile.yunxin.voip.model.FreeServer;
import com.mivaro.mobile.yunxin.voip.network.VoipRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 双呼：由服务端先后呼通主叫与被叫，结果经 EventBus 通知
 */
public class VoipCallOutUtil {

    private static final String TAG = "VoipCallOutUtil";

    /**
     * 发起双呼，成功发 double_call_initiate_success（内容为服务端返回，含 uuid），
     * 失败发 "double_call_initiate_fail "
     */
    public static void doubleCall() {
        AsyncUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final String result = VoipRequest.doubleCall();
                VoipUtils.print(TAG, "double call: " + result);
                // Success is decided off the UI thread; the raw response goes with the event
                // either way.
                final boolean success = isSuccess(result);
                AsyncUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageEvent messageEvent = new MessageEvent(success ? "double_call_initiate_success" : "double_call_initiate_fail ", result);
                        EventBus.getDefault().post(messageEvent);
                    }
                });
            }
        });
    }

    /**
     * 查询双呼结果，发 double_call_result，内容为服务端返回
     */
    public static void getDoubleCallResult() {
        AsyncUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final String result = VoipRequest.getDoubleCallResult();
                AsyncUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No success check here: the response is posted as it is, even when null
                        // or empty.
                        MessageEvent messageEvent = new MessageEvent("double_call_result", result);
                        EventBus.getDefault().post(messageEvent);
                    }
                });
            }
        });
    }

    /**
     * True only when the response parses as JSON and its status equals the success code. Empty or
     * unparseable text gives false, and a missing status is read as 0 by optInt and compared like
     * any other value.
     */
    private static boolean isSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            return new JSONObject(result).optInt("status") == FreeServer.STATUS_SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
