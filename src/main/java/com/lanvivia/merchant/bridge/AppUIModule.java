/*
 * Bridge module under MerchantAppView that shows the title argument as a short toast. Nothing is
 * shown when the title is empty or missing, because optString gives an empty string.
 */
package com.lanvivia.merchant.bridge;

import android.text.TextUtils;

import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.sdk.common.utils.ToastUtil;

import org.json.JSONObject;

public class AppUIModule extends RenmeraBridgeModule {

    @BridgeMethod(module = "MerchantAppView")
    public void showToast(JSONObject jsonObject, final BridgeCallBack callBack) {
        String title = jsonObject.optString("title");
        int duration = jsonObject.optInt("duration");
        if (!TextUtils.isEmpty(title)) {
            ToastUtil.showShort(title);
        }
    }
}
