/*
 * Runs the carrier one-click phone login through the AuthnHelper SDK and offers WeChat, Alipay and
 * other-phone logins on the same custom authorization page. preLogin asks the SDK for phone info,
 * authLogin builds and opens the page, and requestAccessCode runs network authentication; each
 * turns the SDK's JSON result into ModelCallback calls. The authnHelper field (set by preLogin or
 * authLogin) and bgVideoPlayer (set while building the page) are what closeAuthPage later uses, so
 * closing has no effect until one of those has run. A successful third-party login stores the
 * user, fetches the detail record, logs under mCurrentType, routes onward and closes the page.
 */
package rich;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.user.UserInfoResult;
import com.common.business.bean.user.UserInfoResultCompat;
import com.common.business.bean.user.UserMessageResult;
import com.common.business.event.AnalyticsPointEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.common.business.utils.FuncUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renmera.login.R;
import com.renmera.login.manager.AuthGroup;
import com.renmera.login.manager.LoginHelperManager;
import com.renmera.login.manager.OtherLoginManager;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.login.other.JumpLogin;
import com.renmera.login.ui.view.BgVideoPlayer;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.ConvertUtil;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.RichLogUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class OneClickAuthManager {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static volatile OneClickAuthManager instance;

    public AuthnHelper authnHelper;
    /**
     * Requested at runtime when pre-login reports that phone-state access is missing.
     */
    public static final String[] requiredPermissions = {"android.permission.READ_PHONE_STATE"};

    /**
     * Starts as ALIPAY and is overwritten by the WeChat and Alipay click handlers; refreshUserInfo
     * and setValue log results under it, so a later detail fetch is attributed to the last button
     * pressed.
     */
    private LogHelper.LoginType mCurrentType = LogHelper.LoginType.ALIPAY;
    /**
     * Set by initVideoPlayer and stopped by closeAuthPage, so only the player of the most recently
     * built page is stopped.
     */
    private BgVideoPlayer bgVideoPlayer;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static OneClickAuthManager getInstance() {
        if (instance == null) {
            instance = new OneClickAuthManager();
        }
        return instance;
    }

    /**
     * 预登录接口，结果通过回调返回
     */
    public void preLogin(final Context context, ModelCallback callback, AuthConfig.AuthCredentials config) {
        // With a null callback the SDK is never called and nothing happens.
        if (callback != null) {
            // Stored in the field so closeAuthPage can later quit the SDK page.
            authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
            authnHelper.getPhoneInfo(config.appId, config.appSecret, new TokenListener() {
                @Override
                public void onGetTokenComplete(int i, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("resultCode");
                        // 103000 is the one success code here; the whole SDK JSON is handed to the
                        // caller unchanged.
                        if (code == 103000) {
                            callback.onPreLoginSuccessResult(jsonObject.toString(), 2);
                        } else if (code == 200005) {
                            // The context is cast to Activity here, so a non-Activity context
                            // throws once this code arrives; the grant result goes to that
                            // activity under request code 1010, and failure is still reported, so
                            // the caller has to call preLogin again after a grant.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions((Activity) context, requiredPermissions, 1010);
                            }
                            callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(code, "用户未授权（READ_PHONE_STATE）"), 2);
                        } else if (code == 200022) {
                            callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(code, "无网络"), 2);
                        } else {
                            // Any other code is passed through with the SDK's own resultDesc text.
                            String resultDesc = jsonObject.optString("resultDesc");
                            callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(code, resultDesc), 2);
                        }

                    } else {
                        // A null result gets the local code 55552 so the caller still receives a
                        // failure.
                        callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(55552, "移动预登陆接口json为空"), 2);
                    }
                }
            }, 8000);
        }

    }


    /**
     * 一键登录（授权登录）接口
     */
    public void authLogin(Context context, ModelCallback callback, AuthConfig.AuthCredentials credentials, UIConfigBuild uiConfig) {
        if (callback != null) {
            // A null config is replaced by a default build, so the button width, protocol name and
            // URL, and clause colours read below come from those defaults.
            if (uiConfig == null) {
                uiConfig = new UIConfigBuild.Builder().build();
            }
            authnHelper = AuthnHelper.getInstance(context.getApplicationContext());

            //进入授权页事件异步回调
            authnHelper.setPageInListener(new LoginPageInListener(){

                @Override
                public void onLoginPageInComplete(String resultCode, JSONObject jsonObject) {
                    if (resultCode.equals("200087")) {
                        RichLogUtil.d("initSDK","page in---------------");
                    } else {
                        RichLogUtil.d("initSDK","移动未进入授权页面");
                    }
                }
            });


            // Inflated without a parent because the SDK takes it over as the page body through
            // setAuthContentView below.
            RelativeLayout authContentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.login_rich_oath_page, null, false);
            TextView stateText = authContentView.findViewById(R.id.cmcc_ouath_state_text);
            BgVideoPlayer videoPlayer = authContentView.findViewById(R.id.cmcc_ouath_video);
            initVideoPlayer(context, videoPlayer);
            // The SDK's operatorType picks the provider label: "1", "2" and "3" each set a carrier
            // name, and any other value, including a missing one, leaves the layout's own text.
            String operatorType = AuthnHelper.getInstance(context).getNetworkType(context).optString("operatorType");
            switch (operatorType){
                case "1":
                    stateText.setText("中国移动提供认证服务");
                    break;
                case "2":
                    stateText.setText("中国联通提供认证服务");
                    break;
                case "3":
                    stateText.setText("中国电信提供认证服务");
                    break;
                default:
                    break;
            }

            ImageView wxView = authContentView.findViewById(R.id.img_wx_auth);
            ImageView aliView = authContentView.findViewById(R.id.img_ali_auth);
            ImageView otherView = authContentView.findViewById(R.id.img_other_auth);
            wxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before the SDK call so that logging in refreshUserInfo and setValue
                    // names WeChat.
                    mCurrentType = LogHelper.LoginType.WX;
                    LogHelper.logOneLoginWechatClick();
                    LoginHelperManager.INSTANCE.weChatLogin(AppManager.getAppManager().getTopActiveActivity(), new OtherLoginManager.WechatLoginCallBack() {
                        @Override
                        public void onSuccess(boolean isNeedFillInfo, UserInfoBean loginUser, String openId, String unionId,
                                              String phoneNum) {

                            // When details must be filled in, the page closes at once; otherwise
                            // it stays open until setValue succeeds after the detail fetch.
                            if (isNeedFillInfo) {
                                JumpLogin.goToWeChatFillInfo(AppManager.getAppManager().getTopActiveActivity(),AuthGroup.INSTANCE.getFrom(), openId, unionId,phoneNum);
                                LogHelper.logBindEnter("wx", "login");
                                closeAuthPage();
                            } else {
                                refreshUserInfo(loginUser);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Error and cancel are only logged, so the one-click page stays open
                            // for another attempt.
                            LogHelper.logLoginResult(false, code, msg, LogHelper.LoginType.WX, "");
                        }

                        @Override
                        public void onCancel(int code, String msg) {
                            LogHelper.logLoginResult(false, code, msg, LogHelper.LoginType.WX, "");
                        }
                    });
                }
            });
            aliView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentType = LogHelper.LoginType.ALIPAY;
                    LogHelper.logOneLoginAlipayClick();
                    LoginHelperManager.INSTANCE.aliPayLogin(AppManager.getAppManager().getTopActiveActivity(), new OtherLoginManager.AliPayLoginCallback() {
                        @Override
                        public void onSuccess(String response, String targetId) {
                            // The same response is parsed twice: UserInfoResult supplies the user
                            // bean and UserInfoResultCompat supplies the need-fill flag.
                            UserInfoResult baseResult = JsonUtils.deserialize(response, UserInfoResult.class);
                            UserInfoResultCompat userInfoResultCompat = JsonUtils.deserialize(response, UserInfoResultCompat.class);
                            UserInfoBean data = baseResult.getData();
                            if (userInfoResultCompat.getData().isNeed_fill_alipay()) {
                                String phone = data.getPhone();
                                JumpLogin.goToFillInfo(AppManager.getAppManager().getTopActiveActivity(), AuthGroup.INSTANCE.getFrom(),
                                        phone, targetId);
                                LogHelper.logBindEnter("alipay", "login");
                            } else {
                                HashMap<String, String> loginTypeMap = new HashMap<>();
                                loginTypeMap.put("type", "alipay");
                                BusProvider.getInstance().post(new AnalyticsPointEvent("login_success", loginTypeMap));
                                FuncUtils.TipSuccess(AppManager.getAppManager().getTopActiveActivity(), "登录成功");
                                refreshUserInfo(data);

                                // Also logged here directly, so an Alipay login that then fetches
                                // details successfully is logged as a success twice.
                                LogHelper.logLoginResult(true, 0, "success", mCurrentType, data != null ? data.getUser_id() : "", true);
                            }
                            // Runs in both branches, unlike WeChat; because refreshUserInfo also
                            // closes the page on success, quitAuthActivity can be called twice for
                            // one login.
                            closeAuthPage();

                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Failures are written only to the system log, not to LogHelper.
                            Log.e("alipayLogin", "code is " + code + "msg ===" + msg);
                        }

                        @Override
                        public void onCancel(int code, String msg) {
                            Log.e("alipayLogin", "code is " + code + "msg ===" + msg);
                        }
                    });
                }
            });
            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet lets the user leave for the ordinary login screen or dismiss it.
                    showPopWindow();
                }
            });

             // Back quits the SDK page and schedules the video stop through closeAuthPage.
             authContentView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAuthPage();
                    }
                });

            // A second place where the context must be an Activity, here unconditionally.
            int screenWidth = ConvertUtil.getScreenWidth((Activity) context);
            int width = ConvertUtil.px2dp(context, screenWidth);
            int loginBtnWidth = uiConfig.getLoginButtonWidth();
            int margin = (width - loginBtnWidth) / 2;
            // The privacy text is one sentence holding the carrier clause and the two app clauses;
            // the second clause name is built with the same protocol name and brackets as the
            // sentence, so both read 《name》, and its link is the config's protocol URL.
            AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder().
                    setAuthContentView(authContentView)
                    .setStatusBar(Color.BLACK, true)
                    //设置手机号码
                    .setNumberSize(32)
                    .setNumberColor(Color.WHITE)
                    .setNumFieldOffsetY(400)
                    //设置登录按钮
                    .setLogBtnText("一键登录/注册")
                    .setLogBtnImgPath("login_btn_selector_new")
                    .setCheckedImgPath("login_icon_select")
                    .setUncheckedImgPath("login_icon_un_select")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtn(300, 44)
                    .setLogBtnOffsetY_B(200)
                    //设置登录框样式
                    .setNumFieldOffsetY_B(290)
                    .setNavColor(Color.parseColor("#FF6040"))
                    .setCheckTipText("请先勾选协议")
                    .setPrivacyAlignment(
                            PrivacyText.of("同意").append("$$")
                                    .append("《运营商条款》")
                                    .append("$$")
                                    .append("和星辰健身").append("《")
                                    .append(uiConfig.getProtocolName()).append("》、")
                                    .append("《隐私政策》")
                                    .append("并使用本机号码一键登录").toString(),
                            PrivacyText.of("《").append(uiConfig.getProtocolName()).append("》").toString(),
                            uiConfig.getProtocolUrl(),
                            "《隐私政策》",
                            "https://h5.app.example/render/prod/d/h/xulx6hs/vZRYPVaAwv.html")
                    .setClauseColor(uiConfig.getPrivacyOtherTextColor(), uiConfig.getPrivacyColor())
                    .setPrivacyMargin(53, 38)
                    .setPrivacyOffsetY_B(148);


            // The theme must be set before loginAuth so the page opens with the custom view and
            // styling.
            authnHelper.setAuthThemeConfig(builder.build());
            authnHelper.loginAuth(credentials.appId, credentials.appSecret, new TokenListener() {
                @Override
                public void onGetTokenComplete(int i, JSONObject jsonObject) {
                    if (jsonObject == null) {
                        callback.onFailureResult(JsonBuildUtil.getJsonString(55551, "移动登陆接口数据返回异常"), 2);
                    } else {
                        int code = jsonObject.optInt("resultCode");
                        // 103000 passes the full JSON as success.
                        if (code == 103000) {
                            callback.onSuccessResult(jsonObject.toString(), 2);
                        } else if (code != 200060 && code != 200020) {
                            String resultDesc = jsonObject.optString("resultDesc");
                            callback.onFailureResult(JsonBuildUtil.getJsonString(code, resultDesc), 2);
                        }
                    }
                }
            });


        }
    }

    private void showPopWindow() {
        // Built on the current top activity rather than the context passed to authLogin, so it
        // shows over whatever screen is in front.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(AppManager.getAppManager().getTopActiveActivity(), R.style.login_BottomSheetDialog);
        View view = AppManager.getAppManager().getTopActiveActivity().getLayoutInflater().inflate(R.layout.login_bottom_sheet_dialog, null);
        bottomSheetDialog.setContentView(view);
        view.findViewById(R.id.tv_other_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logOneLoginLeave();
                Bundle bundle = new Bundle();
                // The origin and the close route are forwarded only when set, so the ordinary
                // login screen gets just the keys that have values.
                if (!TextUtils.isEmpty(AuthGroup.INSTANCE.getFrom())) {
                    bundle.putString("from", AuthGroup.INSTANCE.getFrom());
                }
                if (!TextUtils.isEmpty(AuthGroup.INSTANCE.getCloseRouterUrl())) {
                    bundle.putString("router_url", AuthGroup.INSTANCE.getCloseRouterUrl());
                }
                // Tells the ordinary login screen not to start the one-click group again.
                bundle.putBoolean("NEED_AUTH_GROUP", false);
                ARouter.getInstance().build("/login/login").with(bundle)
                        .navigation(AppManager.getAppManager().getTopActiveActivity());
                // The dialog is not dismissed here; quitting the SDK page removes the screen under
                // it.
                closeAuthPage();

            }
        });
        view.findViewById(R.id.tv_other_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the sheet and leaves the one-click page open.
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    private void initVideoPlayer(Context context, BgVideoPlayer videoPlayer) {
        // Kept in the field so closeAuthPage can stop playback of this page's video.
        bgVideoPlayer = videoPlayer;
        // Builds an android.resource URI from the package name and the raw resource id so the
        // bundled clip can play without a file path.
        String source = "android.resource://" + context.getPackageName() + "/" + R.raw.ad_video;
        // Raw-resource playback is enabled on the shared manager before setUp, which needs it for
        // this URI scheme.
        GSYVideoManager.instance().enableRawPlay(context.getApplicationContext());
        bgVideoPlayer.setLooping(true);

        bgVideoPlayer.setUp(source, false, "测试视频");

        videoPlayer.setPlayPosition(2);
        videoPlayer.startPlayLogic(); // 开始播放
    }

    private void refreshUserInfo(UserInfoBean loginUser) {
        // The basic user is saved first, so it is stored even if the detail request below fails.
        UserInfoManager.getInstance().setLoginUserInfo(loginUser);
        ApiClientLogin.INSTANCE.getUserInfoDetail(new ApiRequestCallBack<UserMessageResult>() {
            @Override
            public void onSuccess(UserMessageResult response) {
                // A null response or data ends the flow silently: nothing is logged and the page
                // stays open.
                if (response != null && response.getData() != null) {

                    setValue(response.getData().getUser_info());
                }
            }

            @Override
            public void onError(ApiResponse netModel) {
                super.onError(netModel);
                // Server-side errors are logged with the server code and the login type of the
                // last button pressed.
                LogHelper.logLoginResult(false, netModel.getCode(), "获取用户详情失败", mCurrentType, "");
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callback, Request request) {
                super.onFailure(apiRequest, callback, request);
                // Transport failures have no server code, so -1 is logged.
                LogHelper.logLoginResult(false, -1, "获取用户详情失败", mCurrentType, "");
            }
        });
    }

    private void setValue(UserInfoBean.UserInfoDetail userInfo) {
        // A null detail leaves login state unrefreshed and the page open.
        if (userInfo != null) {
            UserInfoManager.getInstance().setUserDetail(userInfo);
            LogHelper.logLoginResult(true, 0, "success", mCurrentType, userInfo.getId());


            // The close route is opened before the page is closed, so the user lands on the
            // requested screen.
            if (!TextUtils.isEmpty(AuthGroup.INSTANCE.getCloseRouterUrl())) {
                new UrlRouter(AppManager.getAppManager().getTopActiveActivity()).router(AuthGroup.INSTANCE.getCloseRouterUrl());

            }
            // Refreshes the shared login state after the detail is stored, so readers see the
            // complete user.
            UserInfoManager.refreshLoginState();
            closeAuthPage();

        }
    }

    public void closeAuthPage() {
        // Does nothing before preLogin or authLogin has set authnHelper.
        if (authnHelper != null) {
            authnHelper.quitAuthActivity();
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a Looper thread; the video is stopped 500 ms after the quit request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bgVideoPlayer != null) {
                        bgVideoPlayer.onStop();
                    }

                }
            }, 500);

        }
    }

    /**
     * 网络鉴权接口
     * 成功时通过回调返回token
     */
    public void requestAccessCode(Context context, ModelCallback tokenListener, AuthConfig.AuthCredentials credentials) {
        // A local helper, not the field, so this call does not change what closeAuthPage quits.
        AuthnHelper helper = AuthnHelper.getInstance(context.getApplicationContext());
        helper.mobileAuth(credentials.appId, credentials.appSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                // A null JSON object is reported with the local code 55551. 103000 returns the
                // token, and any other code returns the code with resultDesc.
                if (jsonObject == null) {
                    // Unlike the other entry points, there is no null check on the listener, so a
                    // null one throws here or below.
                    tokenListener.onGetAccessCodeFailureResult(JsonBuildUtil.getJsonString(55551, "移动鉴权接口数据返回异常"), 2);
                    return;
                }
                int code = jsonObject.optInt("resultCode");
                // The token is read before the code check but is passed on only when the code is
                // 103000.
                String token = jsonObject.optString("token");
                if (code == 103000) {
                    tokenListener.onGetAccessCodeSuccessResult(token, 2);
                } else {
                    String resultDesc = jsonObject.optString("resultDesc");
                    tokenListener.onGetAccessCodeFailureResult(JsonBuildUtil.getJsonString(code, resultDesc), 2);
                }
            }
        });
    }

}
