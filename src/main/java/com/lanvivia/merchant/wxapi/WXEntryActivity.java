/*
 * Receives WeChat SDK callbacks for the app: requests launched from WeChat through onReq, and
 * share, mini-program and login results through onResp. A show-message request with a routeUrl in
 * its JSON extra is routed in-app when MainActivity is on the stack, or otherwise through
 * SplashActivity. An approved login code travels through a delayed Handler message to
 * getAccess_token, whose result feeds getUserInfo, which stores the WeChat profile in
 * UserInfoManager; every step finishes the activity on completion or failure. Each HTTP Call is
 * kept in callSet so onDestroy can cancel it, along with the pending handler message and the
 * WeChat API registration.
 */
package com.lanvivia.merchant.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.common.business.PlatformIDS;
import com.common.business.bean.WXUserInfoBean;
import com.common.business.bizenum.WXActionEnum;
import com.common.business.event.EWXEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.call.LKCall;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.share.util.ShareManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信activity类
 */
public class WXEntryActivity extends WXCallbackActivity {
    private static final String TAG = "WXEntryActivity";
    ProgressDialog dialog;
    /**
     * Filled from the user-info response.
     */
    String unionId = "";
    /**
     * Filled from the access-token response and passed on to getUserInfo.
     */
    String openId = "";
    SharedPreferencesManager mSP;
    /**
     * Last profile received in getUserInfo.
     */
    WXUserInfoBean mWXUserInfo = null;
    /**
     * Calls added by pend and cancelled in onDestroy.
     */
    protected Set<Call> callSet = new HashSet<>();
    /**
     * Set once a request has been handled; any later onReq only finishes the activity.
     */
    private boolean hasOpenRouter = false;

    private static final int MSG_FLITER = 0x001;
    /**
     * Created without an explicit Looper while the activity is built on the main thread, so
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_FLITER:
                    String code = (String) msg.obj;
                    LogUtils.i(TAG, "========================微信确认登录返回code");
                    // Subscribers learn the user approved before the token exchange starts.
                    BusProvider.getInstance().post(new EWXEvent(WXActionEnum.ACTION_OK));
                    getAccess_token(code);
                    break;
                default:
                    break;
            }
        }
    };
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Uses the release app id; handleIntent dispatches the launching intent to this activity's
        // onReq or onResp.
        wxAPI = WXAPIFactory.createWXAPI(this, PlatformIDS.WX_APPID_RELEASE);
        wxAPI.handleIntent(getIntent(), this);

        mSP = SharedPreferencesManager.getInstance();
        // Lifts all StrictMode checks for the main thread; the response bodies read later on that
        // thread rely on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        if (hasOpenRouter){
            finish();
            return;
        }
        // Only show-message requests are parsed; any other request type is only logged before the
        // activity finishes.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (baseReq instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                WXMediaMessage wxMsg = showReq.message;
                String extraInfo = wxMsg.messageExt;
                WXAppExtendObject appExtendObject = (WXAppExtendObject) wxMsg.mediaObject;
                // 根据消息中的routeUrl进行页面跳转
                try {
                    // An extra such as {"routeUrl":R} routes R; without a non-empty routeUrl
                    // nothing is opened.
                    if (!TextUtils.isEmpty(extraInfo)) {
                        JSONObject json = new JSONObject(extraInfo);
                        String routeUrl = json.optString("routeUrl");
                        String originalId = json.optString("originalId");
                        if (!TextUtils.isEmpty(routeUrl)) {
                            // With MainActivity running, UrlRouter opens the route directly;
                            // otherwise the app starts at SplashActivity with the route as intent
                            // data.
                            if (AppManager.getAppManager().isHasStack(MainActivity.class)) {
                                UrlRouter urlRouter = new UrlRouter(this);
                                urlRouter.router(routeUrl);
                            } else {
                                Intent intent = new Intent(this, SplashActivity.class);
                                intent.setData(Uri.parse(routeUrl));
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed extra JSON the app is still brought up at SplashActivity if
                    // MainActivity is not running.
                    if (!AppManager.getAppManager().isHasStack(MainActivity.class)) {
                        Intent intent = new Intent(this, SplashActivity.class);
                        startActivity(intent);
                    }
                    hasOpenRouter = true;
                }
            }
        }
        LogUtils.d(TAG, "onReq---req.getType=" + baseReq.getType());
        // Every path that reaches here marks the request handled and closes the activity.
        hasOpenRouter = true;
        finish();
    }


    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(TAG, "onResp---resp.getType=" + resp.getType());
        // Share results go to ShareManager first, then to the inherited mWxHandler when it is set;
        // its exceptions are swallowed so finish() still runs.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //处理微信分享回调
            ShareManager.handleWXShareCallback(resp); // 小程序分享（只处理它自己发起的那次）
            if (mWxHandler != null && resp != null) {
                try {
                    mWxHandler.getWXEventHandler().onResp(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The mini-program's extMsg is forwarded over the "wx/commandLaunchWxMiniProgram"
            // channel only when non-empty.
            String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            if (!TextUtils.isEmpty(extraData)) {
                LogUtils.d(TAG, "extraData:" + extraData);
                LKCall.INSTANCE.callForever("wx/commandLaunchWxMiniProgram", extraData);
            }
            finish();
        } else {
            // Besides share and mini-program results, only login authorization is handled; other
            // response types are only logged.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                // Error codes not listed here take no action.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        LogUtils.i(TAG, "========================您拒绝了授权");
                        BusProvider.getInstance().post(new EWXEvent(WXActionEnum.ACTION_AUTH_DENIED));
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        LogUtils.i(TAG, "========================您取消了授权");
                        BusProvider.getInstance().post(new EWXEvent(WXActionEnum.ACTION_USER_CANCEL));
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        if (!(resp instanceof SendAuth.Resp))
                            return;
                        String code = ((SendAuth.Resp) resp).code;
                        Message message = new Message();
                        message.what = MSG_FLITER;
                        message.obj = code;
                        // Removing any queued code first means a repeated response replaces the
                        // pending one, so only one token exchange starts after the 100 ms delay.
                        handler.removeMessages(MSG_FLITER);
                        handler.sendMessageDelayed(message, 100L);
                        break;
                }
            }
        }
    }

    // 获取access_token
    private void getAccess_token(String code) {
        // Exchanges the authorization code for an access token and openid with a form request.
        // OkHttp calls back on a worker thread, so each branch moves to the UI thread before
        // touching fields or finishing. A failure is logged with -3000 as a login failure when no
        // user is logged in, or else as a bind failure.
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setThirdPrtyUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
        apiInfo.setContentType(ContentTypeEnum.FORM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", PlatformIDS.WX_APPID_RELEASE);
        params.put("secret", PlatformIDS.WX_APPSECRET_RELEASE);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        Call call = HttpFactory.getInstance().getThirdPart(apiInfo, params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!UserInfoManager.isLogin()) {
                            LogHelper.logLoginResult(false, -3000, "access_token request fail", LogHelper.LoginType.WX, "");
                        } else {
                            LogHelper.logBindResult("wx", "settings", false, -3000, "access_token request fail");
                        }
                        LogUtils.i(TAG, "========================getAccess_token onFailure");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response == null) {
                    finish();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The body is read here on the main thread, which the permitAll policy
                            // set in onCreate lets through.
                            JSONObject responseJsonObject = new JSONObject(response.body().string());
                            // getString throws when a field is absent, for example in an error
                            // reply, which lands in the catch and finishes.
                            String access_token = responseJsonObject.getString("access_token");
                            openId = responseJsonObject.getString("openid");
                            getUserInfo(access_token, openId);
                            LogUtils.i(TAG, "========================getAccess_token onSuccess");
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            }
        });
        // Kept so onDestroy can cancel it if the activity goes away first.
        pend(call);
    }

    // 获取唯一标识
    private void getUserInfo(final String access, final String openid) {
        // Fetches the WeChat profile with the token and openid, following the same thread and
        // finish pattern as getAccess_token; failures are logged with -4000.
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setThirdPrtyUrl("https://api.weixin.qq.com/sns/userinfo");
        apiInfo.setContentType(ContentTypeEnum.FORM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", access);
        params.put("openid", openid);
        Call call = HttpFactory.getInstance().getThirdPart(apiInfo, params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "========================getUserInfo onFailure");
                        if (!UserInfoManager.isLogin()) {
                            LogHelper.logLoginResult(false, -4000, "userinfo request fail", LogHelper.LoginType.WX, "");
                        } else {
                            LogHelper.logBindResult("wx", "settings", false, -4000, "userinfo request fail");
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response == null) {
                    finish();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WXUserInfoBean wxUserInfo = JSON.parseObject(response.body().string(), WXUserInfoBean.class);
                            if (wxUserInfo != null) {
                                mWXUserInfo = wxUserInfo;
                                unionId = wxUserInfo.unionid;
                                // The login state is read before the profile is stored and only
                                // selects which log line is written.
                                boolean isLogined = UserInfoManager.isLogin();
                                UserInfoManager.getInstance().setWXUserInfo(wxUserInfo);
                                if (isLogined) {
                                    LogUtils.i(TAG, "========================getUserInfo onSuccess thirdPartyBind openid = " + openid);
                                } else {
                                    LogUtils.i(TAG, "========================getUserInfo onSuccess thirdPartyLogin openid = " + openid);
                                }

                            }
                            // The activity finishes whether or not a profile was parsed.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            }
        });
        pend(call);
    }

    public void showToast(String content) {
        ToastUtil.showShort(content);
    }

    /**
     * Null calls are skipped; added calls stay in the set until onDestroy.
     */
    protected void pend(Call call) {
        if (call != null) {
            this.callSet.add(call);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Each call in the set that has been executed is cancelled.
        if(callSet.size() > 0) {
            for (Call call : callSet){
                if(call.isExecuted() && call != null) {
                    call.cancel();
                }
            }
        }

        if(handler != null){
            // Drops a queued code so no token exchange starts after destruction.
            handler.removeMessages(MSG_FLITER);
        }

        if(wxAPI != null) {
            // Releases the WeChat API object created in onCreate.
            wxAPI.unregisterApp();
            wxAPI.detach();
        }
    }
}
