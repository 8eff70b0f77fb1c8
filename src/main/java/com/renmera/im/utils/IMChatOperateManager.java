/*
 * Drives the Rong IM lifecycle of the app. It decides whether to log in, initialises the SDK once,
 * fetches a token from the backend and connects, then fills the SDK's user-info cache from backend
 * account lookups. Static fields hold state for the whole process: isInit marks that the SDK and
 * the user-info provider are set up, sIsInitToken records whether the last token request returned
 * data, and userInfoMap caches UserInfo by user id. The usual path is loginIM, then loginIMLogic,
 * initImService and initImToken, then connect. The success callback of connect can reach
 * refreshUserInfoCache, which calls loginIM(true) again. Many of the smaller methods only read or
 * write flags and strings in SharedPreferencesManager, and offline push clicks are routed to a
 * conversation screen on the main thread.
 */
package com.renmera.im.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.common.business.utils.Converters;
import com.renmera.im.api.ApiClientIM;
import com.renmera.im.bean.IMExtInfo;
import com.renmera.im.bean.IMTokenBean;
import com.renmera.im.bean.IMUnreadBean;
import com.renmera.im.bean.IMUserInfoBean;
import com.renmera.im.event.IMConnectSuccessEvent;
import com.renmera.log.LeoLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LKProcessUtil;
import com.renmera.sdk.common.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import reddotandpush.coachapp.LanviviaCoachMessageManager;
import reddotandpush.userapp.LanviviaUserMessageManager;

public class IMChatOperateManager {

    /**
     * Becomes true when a token request returns data and false on failure or error.
     * loginIMLogic(false) uses it to decide whether an already initialised SDK still needs a
     * token.
     */
    private static boolean sIsInitToken;
    /**
     * Written by attachContext. initImService takes its context from SdkConfig instead of this
     * field.
     */
    public static Application mApplication;
    /**
     * Set to true by loginIMLogic after initImService. Nothing in this class sets it back to
     * false, so the SDK init runs at most once unless other code resets the flag.
     */
    public static boolean isInit = false;
    public static String wx_qrcode = "";
    public static String defaultReply = "";
    /**
     * connect starts the self-profile lookup only while this string is empty.
     */
    public static String extContent = "";
    //key:userId,value:UserInfo
    public static Map<String, UserInfo> userInfoMap;

    public static void attachContext(Application application) {
        mApplication = application;
    }

    /**
     * Reads the persisted flag under lk_im_connection_status, defaulting to false.
     * setNeedReconnect writes the same key.
     */
    public static boolean isNeedReconnect() {
        return SharedPreferencesManager.getInstance().getBoolean("lk_im_connection_status", false);
    }

    public static void setNeedReconnect(boolean need) {
        SharedPreferencesManager.getInstance().setBoolean("lk_im_connection_status", need);
    }

    /**
     * The raw targetId is used as the preference key. If serialisation throws, the error is
     * printed and nothing is written.
     */
    public static void saveIMExtInfo(String targetId, IMExtInfo info) {
        try {
            SharedPreferencesManager.getInstance().setString(targetId, JSON.toJSONString(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under targetId, when the stored string is empty, or when
     * the JSON cannot be parsed into IMExtInfo.
     */
    public static IMExtInfo getIMExtInfo(String targetId) {
        String jsonStr = SharedPreferencesManager.getInstance().getStringDefault(targetId, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return JSON.parseObject(jsonStr, IMExtInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Passes forceRefreshImtoken as false, so an SDK that is already initialised and holds a token
     * is left alone.
     */
    public static void loginIM(boolean ignoreUnread) {
        loginIM(ignoreUnread, false);
    }

    /**
     * With ignoreUnread true, login runs at once. With false, the server unread count is fetched
     * first and login runs only when that count is above zero. A zero count or a failed request
     * leaves IM untouched.
     */
    public static void loginIM(boolean ignoreUnread, boolean forceRefreshImtoken) {
        if (ignoreUnread) {
            //立即登录im
            //登录处理
            LogUtils.e("hxf", "ignoreUnread true，forceRefreshImtoken " + forceRefreshImtoken);
            loginIMLogic(forceRefreshImtoken);
        } else {
            //进行未读消息接口
            LogUtils.e("hxf", "ignoreUnread false 进行未读消息接口，forceRefreshImtoken " + forceRefreshImtoken);
            // Only onSuccess is overridden, so a failed unread request is left to the default
            // handling of ApiRequestCallBack and login does not start.
            ApiClientIM.unreadNum(new ApiRequestCallBack<IMUnreadBean>() {
                @Override
                public void onSuccess(IMUnreadBean response) {
                    if (response != null && Converters.convert(response.getData(), Integer.class) > 0) {
                        LogUtils.e("hxf", "loginIM 进行信息设置 进行设置" + response.getData());
                        loginIMLogic(forceRefreshImtoken);
                    } else {
                        LogUtils.e("hxf", "loginIM 进行信息设置  不进行设置");
                    }
                }
            });
        }
    }

    /**
     * With force true, a new token is always requested, and the SDK is initialised first if
     * needed. With force false there are three cases: on the first call it initialises and
     * requests a token; after a failed token request it retries the token only; after a successful
     * one it does nothing. For example, isInit true with sIsInitToken false leads only to
     * initImToken.
     */
    private static void loginIMLogic(boolean forceRefreshImtoken) {
        if (forceRefreshImtoken) {
            if (!isInit) {
                initImService();
                // The flag is set whether or not initImService completed, because that method
                // catches its own exception.
                isInit = true;
            } else {
                LogUtils.e("hxf", "LanviviaChatAppcontext.init(context.getApplicationContext()); 已初始化了");
            }
            initImToken();
        } else {
            if (!isInit) {
                initImService();
                initImToken();
                isInit = true;
            } else if (!sIsInitToken) {
                LogUtils.e("hxf-xsy", "LanviviaChatAppcontext.init(context.getApplicationContext()); 已初始化了，但上次token获取失败，需重新获取token");
                initImToken();
            } else {
                LogUtils.e("hxf", "LanviviaChatAppcontext.init(context.getApplicationContext()); 已初始化了");
            }
        }
    }

    private static void loginIMLogic() {
        loginIMLogic(false);
    }

    /**
     * Reads the app key from the manifest meta-data entry RONG_CLOUD_KEY, initialises the SDK
     * wrapper with it, then installs the user-info provider. If the package name cannot be found,
     * the error is printed and the provider is not installed.
     */
    private static void initImService() {
        Context context = SdkConfig.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String rongKey = info.metaData.getString("RONG_CLOUD_KEY");
            LanviviaChatAppcontext.init(SdkConfig.getApplicationContext(), rongKey, true);
            initUserInfoProvider();
            LogUtils.e("hxf", "LanviviaChatAppcontext.init(context.getApplicationContext()) 初始化");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置融云获取用户信息
     */
    private static void initUserInfoProvider() {
        // An existing map is kept, so entries cached before this call survive.
        if (userInfoMap == null) {
            userInfoMap = new HashMap<>();
        }
        // The provider answers synchronously from userInfoMap. On a miss it returns null at once
        // and starts getRongUserInfo, whose callback later pushes the result into the SDK cache.
        RongUserInfoManager.getInstance().setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                if (userInfoMap.containsKey(userId)) {
                    return userInfoMap.get(userId);
                } else {
                    getRongUserInfo(userId);
                    return null;
                }
            }
        }, true);
    }

    /**
     * Fetches the account for userId, builds a UserInfo, stores it in userInfoMap and refreshes
     * the SDK cache. A response without data changes nothing. Several misses for the same id
     * before the first reply each start their own request.
     */
    public static void getRongUserInfo(final String userId) {
        LogUtils.e("9999999999999999IM", "getRongUserInfo usrId" + userId);
        ApiClientIM.getAccountInfo(userId, new ApiRequestCallBack<IMUserInfoBean>() {
            @Override
            public void onSuccess(IMUserInfoBean imUserInfoBean) {
                if (imUserInfoBean != null && imUserInfoBean.getData() != null) {
                    IMUserInfoBean.DataBean data = imUserInfoBean.getData();
                    UserInfo userInfo = buildUserInfo(userId, data);
                    userInfoMap.put(userId, userInfo);
                    RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        });
    }

    /**
     * Picks the coach name and avatar when the running app is the coach app, and the user name and
     * avatar otherwise. A null avatar URL gives a null portrait Uri rather than a parse call.
     */
    private static UserInfo buildUserInfo(String userId, IMUserInfoBean.DataBean dataBean) {
        boolean isCoach = AppInfoUtil.isCoachApp();
        String name;
        String headImgUrl;
        if (isCoach) {
            name = dataBean.getCoachNickName();
            headImgUrl = dataBean.getCoachHeadImg();
        } else {
            name = dataBean.getUserName();
            headImgUrl = dataBean.getHeadPic();
        }
        return new UserInfo(userId, name, headImgUrl == null ? null : Uri.parse(headImgUrl));
    }


    /**
     * 获取imtoken
     */
    private static void initImToken() {
        // Without a logged-in user no request is made, and sIsInitToken keeps its previous value.
        final UserInfoBean userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        ApiClientIM.getImToken(new ApiRequestCallBack<IMTokenBean>() {
            @Override
            public void onSuccess(IMTokenBean data) {
                if (null != data && data.getData() != null) {
                    // Set before connecting, so a later loginIMLogic(false) does not fetch the
                    // token again. Connection errors reported by connect do not clear this flag.
                    sIsInitToken = true;
                    LogUtils.e("hxf-xsy", "IMChatOperateManager.initImToken(), imToken received, connect to im.");
                    // userInfo here is the non-null value checked above, which connect
                    // dereferences in its success callback.
                    connect(SdkConfig.getApplicationContext(), data.getData().getToken(), userInfo);
                    // The token is persisted through IMChatUserInfoManager after connect has been
                    // started. logoutIM later blanks it.
                    IMChatUserInfoManager.setIM_Token(data.getData().getToken());
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack netCallBack, Request request) {
                sIsInitToken = false;
                LogUtils.e("hxf-xsy", "IMChatOperateManager.initImToken(), onFailure, don't connect to im.");

            }

            @Override
            public void onError(ApiResponse data) {
                sIsInitToken = false;
                LogUtils.e("hxf-xsy", "IMChatOperateManager.initImToken(), onError, don't connect to im.");
            }
        });
    }

    /**
     * 连接融云
     */
    public static void connect(final Context context, String token, final UserInfoBean userInfo) {
        // Connects only from the main process. In any other process the call does nothing.
        if (LKProcessUtil.isMainProcess(context)) {
            RongIM.connect(token, 0, new RongIMClient.ConnectCallback() {

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }

                @Override
                public void onSuccess(final String userid) {
                    LogUtils.i("9999999999999999IM", "连接融云成功,userid=" + userid);
                    // The SDK's user id is stored and the connect event is posted before any
                    // profile lookup, so listeners are notified even when the lookup is skipped.
                    IMChatUserInfoManager.setRongCloudId(userid);
                    //发送连接成功的event
                    BusProvider.getInstance().post(new IMConnectSuccessEvent());
                    final UserInfoBean.UserInfoDetail userInfoDetail = userInfo.getUserInfoDetail();
                    if (userInfoDetail != null && !TextUtils.isEmpty(userid) && TextUtils.isEmpty(extContent)) {
                        //请求接口获取用户信息
                        ApiClientIM.getAccountInfo(userid, new ApiRequestCallBack<IMUserInfoBean>() {
                            @Override
                            public void onSuccess(IMUserInfoBean imUserInfoBean) {
                                if (imUserInfoBean != null && imUserInfoBean.getData() != null) {
                                    IMUserInfoBean.DataBean data = imUserInfoBean.getData();
                                    // A non-empty coachId other than "0" marks a coach, so the
                                    // backend coach name and avatar are used. Otherwise the
                                    // locally stored user_name and qiniu_avatar are used; for
                                    // example, coachId "0" picks the local name. Either branch
                                    // calls refreshUserInfoCache, which also runs loginIM(true).
                                    if (isCoach(data.getCoachId())) {
                                        refreshUserInfoCache(userid, imUserInfoBean.getData().getCoachNickName(), imUserInfoBean.getData().getCoachHeadImg());
                                    } else {
                                        refreshUserInfoCache(userid, userInfoDetail.getUser_name(), userInfoDetail.getQiniu_avatar());
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    // Token expiry and every other error code are only reported as business log
                    // events. No retry or token refresh happens here.
                    if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE)) {
                        LogUtils.i("9999999999999999IM", "onTokenIncorrect");
                        logImStatus("tokenincorrect");
                    } else {
                        LogUtils.i("9999999999999999IM", "error " + errorCode.getValue());
                        logImStatus("错误" + errorCode.getValue());
                    }

                }
            });
        }
    }

    /**
     * 统计状态
     *
     * @param statusInfo
     */
    private static void logImStatus(String statusInfo) {
        // Builds a one-field object {"status": statusInfo}. If put fails, the empty object is
        // still logged under im_connect_log.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", statusInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("im_connect_log", jsonObject);
    }

    /**
     * 登出im
     */
    public static void logoutIM(final Context context) {
        // Logs out of the SDK, blanks the stored token, then zeroes the cached unread count of the
        // user app or the coach app. Any exception is swallowed, which also skips the steps after
        // the one that threw.
        try {
            RongIM.getInstance().logout();
            IMChatUserInfoManager.setIM_Token("");
            //退出清空未读消息缓存
            if (AppInfoUtil.isUserApp(context)) {
                LanviviaUserMessageManager.setIMUnreadNum(0);
            } else {
                LanviviaCoachMessageManager.setIMUnreadNum(0);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 融云断开连接
     */
    public static void disconnect() {
        RongIM.getInstance().disconnect();
    }

    /**
     * 更新缓存中的用户信息
     *
     * @param userId
     * @param name
     * @param headPortraitUri
     */
    public static void refreshUserInfoCache(String userId, String name, String headPortraitUri) {
        // Runs before the cache update. If the SDK is not initialised yet, this starts init and a
        // token request; if it is initialised and holds a token, it does nothing.
        loginIM(true);
        // Without an avatar URL the SDK cache is not updated at all, even when a name is given.
        if (!TextUtils.isEmpty(headPortraitUri)) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, Uri.parse(headPortraitUri)));
        }
    }

    /**
     * 处理点击离线消息时启动对应的对话
     *
     * @param context
     * @param message
     */
    public static void RongCloudOfflineChat(final Context context, final PushNotificationMessage message) {
        // Marks offline-chat mode at once, then posts to the main looper to open /im/conversation
        // with the targetId and the numeric conversation type as a string. The routing runs after
        // this method has returned.
        LogUtils.i("9999999999999999IM", "离线消息的userId=" + message.getSenderId());
        setIsOfflineChat(true);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                LogUtils.i("9999999999999999IM", "离线消息的userId=" + message.getSenderId());
                LogUtils.i("9999999999999999IM", "离线消息的发送人name=" + message.getSenderName());
                String type = message.getConversationType().getValue() + "";
                LogUtils.i("9999999999999999IM", "离线消息的发送人type=" + type);
                bundle.putString("targetId", message.getTargetId());
                bundle.putString("type", message.getConversationType().getValue() + "");
                RouterHelper.goRouter(context, "/im/conversation", bundle);
            }
        });
    }

    public static boolean isOfflineChat() {
        return SharedPreferencesManager.getInstance().getBoolean("isOfflineChat");
    }

    public static void setIsOfflineChat(boolean isOfflineChat) {
        // Leaving offline mode also blanks the stored targetId and type, so the last target is
        // dropped together with the flag.
        if (!isOfflineChat) {
            setTargetId("");
            SharedPreferencesManager.getInstance().setString("type", "");
        }
        SharedPreferencesManager.getInstance().setBoolean("isOfflineChat", isOfflineChat);
    }

    public static void setCanChat(boolean iscanChat) {
        SharedPreferencesManager.getInstance().setBoolean("canchat", iscanChat);
    }

    public static boolean isCanChat() {
        return SharedPreferencesManager.getInstance().getBoolean("canchat");
    }

    public static boolean isFirstTalkAbout() {
        return SharedPreferencesManager.getInstance().getBoolean("isfirsttalkabout");
    }

    public static void setIsFirstTalkAbout(Boolean isFirstTalkAbout) {
        SharedPreferencesManager.getInstance().setBoolean("isfirsttalkabout", isFirstTalkAbout);
    }

    /**
     * 空字符串和"0" 均为普通用户
     *
     * @param coachId
     * @return
     */
    public static boolean isCoach(String coachId) {
        // For example, "12" gives true, while null, "" and "0" give false, because
        // TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(coachId) && !"0".equals(coachId);
    }

    public static void setTargetCoachStageName(String targetname) {
        SharedPreferencesManager.getInstance().setString("targetcoachstagename", targetname);
    }

    public static String getTargetCoachStageName() {
        return SharedPreferencesManager.getInstance().getString("targetcoachstagename");
    }

    public static String getTargetId() {
        // Returns an empty string when no target has been stored.
        return SharedPreferencesManager.getInstance().getStringDefault("targetId","");
    }

    public static void setTargetId(String targetId){
        SharedPreferencesManager.getInstance().setString("targetId",targetId);
    }
}
