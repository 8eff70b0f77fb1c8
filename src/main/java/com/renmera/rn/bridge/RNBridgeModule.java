/*
 * Bridge extension whose setKeepScreenOn, registered through BridgeMethod under module
 * "AppSystem", turns keep-screen-on on or off for the top RN container page.
 */
package com.renmera.rn.bridge;

import android.app.Activity;

import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.rn.RNContainerActivity;
import com.renmera.rn.utils.RootViewHelper;

import org.json.JSONObject;

/**
 * RNBridgeModule - RN bridge 扩展
 */

public class RNBridgeModule extends RenmeraBridgeModule {

    /**
     * 设置当前页面的屏幕常亮模式
     */
    @Deprecated
    @BridgeMethod(module = "AppSystem", params = "keepScreenOn", callback = "data")
    public void setKeepScreenOn(JSONObject jsonObject, BridgeCallBack bridgeCallBack) {
        // Acts on whatever activity RootViewHelper reports as the top one.
        Activity activity = RootViewHelper.getInstance().getTopActivity();

        // Skips any other activity, including null, without error; a missing "keepScreenOn" key
        // turns the mode off.
        if (activity instanceof RNContainerActivity) {
            ((RNContainerActivity) activity).setKeepScreenOn(jsonObject.optBoolean("keepScreenOn", false));
        }

    }
}
