/*
 * Receives WeChat pay results. onCreate and onNewIntent hand each incoming intent to the WeChat
 * API, which calls back onResp, and a pay response is turned into a toast by its error code before
 * the activity closes through onBackPressed.
 */
package com.lanvivia.merchant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.PlatformIDS;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI wxAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxAPI = WXAPIFactory.createWXAPI(this, PlatformIDS.WX_APPID_RELEASE);
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(TAG, "onResp---resp.getType=" + resp.getType());

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // Maps the error code to a message: ERR_USER_CANCEL gives "您取消了支付", and any code other
            // than the three listed gives "支付失败".
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "认证失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "您取消了支付";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付成功";
                    break;
                default:
                    result = "支付失败";
                    break;
            }

            // Every switch branch sets a non-empty message, so the toast is shown for each pay
            // response.
            if (!TextUtils.isEmpty(result)) {
                ToastUtil.showShort(result);
            }
            // Only pay responses close the activity here.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxAPI != null) {
            // Releases the API object created in onCreate.
            wxAPI.unregisterApp();
            wxAPI.detach();
        }
    }
}
