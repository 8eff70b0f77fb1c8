// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.handler.UMWXHandler (the Umeng share
// SDK is not served): takes WeChat's answer to a share (a SendMessageToWX response, handed on by the
// app's WXEntryActivity) to the listener of the share that waits for it: ERR_OK is onResult, a user
// cancel onCancel, any other code onError.
package com.umeng.socialize.weixin.handler;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

public class UMWXHandler {

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp == null || resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                return;
            }
            ShareAction action = UMShareAPI.get(null).takeWeixinPending();
            if (action == null || action.getCallback() == null) {
                return;
            }
            UMShareListener listener = action.getCallback();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onResult(action.getPlatform());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(action.getPlatform());
            } else {
                String msg = resp.errStr != null ? resp.errStr : "errCode " + resp.errCode;
                listener.onError(action.getPlatform(), new Throwable(msg));
            }
        }
    };

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
