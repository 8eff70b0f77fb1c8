// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (the Umeng
// share SDK is not served): the base of the app's WeChat entry activity; its mWxHandler takes
// WeChat's answers to shares back to the share's listener.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.weixin.handler.UMWXHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    protected UMWXHandler mWxHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxHandler = UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onResp(resp);
        }
        finish();
    }
}
