/*
 * Starts a VoIP single call for a bridge caller and reports how it ends. singleCall subscribes
 * this module to BusProvider, keeps the caller's callback and hands the JSON parameters to
 * VOIPManager. Later MessageEvent deliveries reach onEvent, which settles that callback once, on
 * initiation failure or disconnect, and logs every event as a business record.
 */
package com.lanvivia.merchant.voip;

import android.util.Log;

import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.log.LeoLog;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.ToastUtil;
import com.mivaro.mobile.yunxin.voip.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * voip电话桥接module
 */

public class VoipBridge extends RenmeraBridgeModule {

    /**
     * Only one pending callback is held, so a second singleCall before the first settles replaces
     * the earlier one.
     */
    private BridgeCallBack callBack;

    @BridgeMethod(module = "Suning")
    public void singleCall(JSONObject param, final BridgeCallBack callBack) {
        // The isRegistered check keeps repeated calls from registering this module more than once.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        this.callBack = callBack;
        VOIPManager.INSTANCE.singleCall(param);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        Log.e("voip", String.format("%s,%s,%s", event.getType(), event.getContent(), event.getErrorCode()));
        if (callBack != null) {
            if ("single_call_initiate_fail".equals(event.getType())) {
                ToastUtil.showShort("当前网络可能不稳定~");
                callBack.onFail(new ErrorResult(event.getErrorCode(), event.getContent()));
                // Clearing the field settles the callback once, so later events only get logged.
                callBack = null;
            } else if ("single_call_disconnected".equals(event.getType())) {
                // With null content the callback is dropped without being called.
                if (event.getContent() != null) {
                    callBack.onSuccess(event.getContent());
                }
                callBack = null;
            }
        }
        // Every event is logged here, whether or not a callback was pending.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", event.getType());
            jsonObject.put("content", event.getContent());
            jsonObject.put("errorCode", event.getErrorCode());
            LeoLog.logBusiness("Voip_SingleCall", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
