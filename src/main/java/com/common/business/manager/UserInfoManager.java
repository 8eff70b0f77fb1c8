/*
 * Keeps the logged-in user, the WeChat user and version-entry records in memory and in persistent
 * app config. It also mirrors login state into cookies, preferences and push settings. A context
 * must be supplied through appContext before getInstance, or getInstance throws. Beans load lazily
 * from storage on the first read. setUserInfo persists and caches the bean, posts a wrap to the
 * LiveData and runs initConfig, which spreads the SSO token and binds push alias and tag to the
 * phone. Logout is split: removeLoginData clears token, cookies and push alias, while
 * reomveUserInfo deletes the stored bean.
 */
package com.common.business.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.UserInfoBeanWrap;
import com.common.business.bean.WXUserInfoBean;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.event.AnalyticsPointEvent;
import com.common.business.event.ELoginEvent;
import com.common.business.utils.CookieUtils;
import com.common.business.utils.X5CookieUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.net.reader.SSOTokenPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppConfigUtil;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 单例 用户数据管理
 */
public class UserInfoManager {
    static final String KEY_USER_INFO = "com.renmera.user.login.info";
    static final String KEY_USER_INFO2 = KEY_USER_INFO;
    static final String KEY_WX_USER_INFO = "com.renmera.wx.user.login.info";
    static final String KEY_LAST_LOGIN_TIME = "com.renmera.login.time";
    static final String TAG = "UserInfoManager";
    /**
     * Held only in this static field and never persisted, so it is empty again after a process
     * restart until setSourceId is called.
     */
    private static String s_soureId;  //渠道id
    private static UserInfoManager sInstance;
    /**
     * Used for every storage, cookie and push call. It must be set before getInstance or any
     * static helper that reaches it.
     */
    private static Context appContext;
    /**
     * 默认超时时间为20分钟
     */
    public static final int DEFAULT_LOGIN_OUT_OF_TIME = 1000 * 60 * 20;
    /**
     * Receives a new wrap each time the cached user is loaded, replaced, updated in detail or
     * removed. postValue lets this happen from any thread.
     */
    private MutableLiveData<UserInfoBeanWrap> userInfoBeanLiveData = new MutableLiveData<>();

    static public void appContext(Context context) {
        appContext = context;
    }

    public static synchronized UserInfoManager getInstance() {
        // Checked before the instance exists, so even isLogin throws until appContext has been
        // called.
        if (appContext == null)
            throw new UnsupportedOperationException("cannot be instantiated");
        if (sInstance == null) {
            synchronized (UserInfoManager.class) {
                if (sInstance == null)
                    sInstance = new UserInfoManager();
            }
        }
        return sInstance;
    }

    public void init() {
        // Loads the stored bean first, so initConfig has a user to configure cookies and push for
        // on startup.
        getUserInfo();
        initConfig();
    }

    public void setLoginUserInfo(UserInfoBean bean) {
        setUserInfo(bean);
    }

    /**
     * In-memory copy of the stored user. Null means nothing has been loaded yet or no user is
     * stored. Most getters reload from storage when it is null.
     */
    private UserInfoBean mUserInfo = null;

    private void setUserInfo(UserInfoBean bean) {
        // A null bean is ignored, so it cannot be used to log out; reomveUserInfo does that.
        if (bean == null) return;

        AppConfigUtil.getAppConfig(appContext).writeObj(KEY_USER_INFO, bean);
        mUserInfo = bean;
        try {
            // Copies the top-level phone into the detail. The exception is swallowed, for example
            // when the bean has no detail yet.
            mUserInfo.getUserInfoDetail().setPhone(mUserInfo.getPhone());
        } catch (Exception e) {
        }
        userInfoBeanLiveData.postValue(new UserInfoBeanWrap(mUserInfo));
        // Runs after the cache is replaced, so the cookies and push alias use the new token and
        // phone.
        initConfig();
        LogUtils.i(TAG, "===================setUserInfo");
    }

    /**
     * 设置会员信息
     */
    public void setUserDetail(UserInfoBean.UserInfoDetail detail) {
        if (mUserInfo == null) {
            getUserInfo();
        }
        // Without a stored user the detail is dropped rather than creating a new user.
        if (mUserInfo == null) return;
        mUserInfo.setUserInfoDetail(detail);
        // The top-level phone is filled from the detail only when it is empty. An existing phone
        // is never overwritten.
        if (TextUtils.isEmpty(mUserInfo.getPhone())) {
            mUserInfo.setPhone(detail.getPhone());
        }
        AppConfigUtil.getAppConfig(appContext).writeObj(KEY_USER_INFO, mUserInfo);
        LogUtils.i(TAG, "===================setUserDetail");
        // Unlike setUserInfo, the wrap carries the extra true argument and initConfig is not run
        // again.
        userInfoBeanLiveData.postValue(new UserInfoBeanWrap(mUserInfo, true));
    }

    public UserInfoBean.UserInfoDetail getUserDetail() {
        if (mUserInfo == null) {
            getUserInfo();
        }
        if (mUserInfo == null) return null;
        return mUserInfo.getUserInfoDetail();
    }

    public void setUserStatus(UserInfoBean.UserInfoStatus status) {
        if (mUserInfo == null) {
            getUserInfo();
        }
        // The status is persisted, but no LiveData value is posted, so observers are not told
        // about status changes.
        if (mUserInfo == null) return;
        mUserInfo.setUserInfoStatus(status);

        AppConfigUtil.getAppConfig(appContext).writeObj(KEY_USER_INFO, mUserInfo);
        LogUtils.i(TAG, "===================setUserStatus");
    }

    public UserInfoBean.UserInfoStatus getUserInfoStatus() {
        if (mUserInfo == null) {
            getUserInfo();
        }
        if (mUserInfo == null) return null;
        return mUserInfo.getUserInfoStatus();
    }

    private void initConfig() {
        if (mUserInfo == null) {
            getUserInfo();
        }
        if (mUserInfo == null) {
            getUserInfo();
        }
        if (mUserInfo == null) {
            return;
        }

        SharedPreferencesManager sharedPreferences = SharedPreferencesManager.getInstance();
        final String ssoToken = mUserInfo.getSso_token();

        // An empty token leaves cookies and preferences as they are, but the analytics post and
        // push setup below still run.
        if (!TextUtils.isEmpty(ssoToken)) {
            sharedPreferences.setString("sso_token", ssoToken);
            SSOTokenPReader.getInstance().setValue(ssoToken);
            LogUtils.i(TAG, "===================initConfig debugOnline = " + ConstantsCommonBusiness.debugOnline + " SdkConfig.isDebug() = " + SdkConfig.isDebug() + " debugOnline = " + ConstantsCommonBusiness.debugOnline);
            // The cookie key depends on two things, the debug flag and the app key. For example, a
            // debug build with debugOnline false and app key "merchant" writes
            // "t_lanvivia_p_sso_token=<token>", while a release non-merchant build writes
            // "sso_token=<token>".
            if (SdkConfig.isDebug() && !ConstantsCommonBusiness.debugOnline) {
                if ("merchant".equals(AppKeyPReader.getInstance().getValue())) {
                    setSSOToken(ssoToken, "t_lanvivia_p_sso_token");
                } else {
                    setSSOToken(ssoToken, "t_sso_token");
                }
            } else {
                if ("merchant".equals(AppKeyPReader.getInstance().getValue())) {
                    setSSOToken(ssoToken, "lanvivia_p_sso_token");
                } else {
                    setSSOToken(ssoToken, "sso_token");
                }
            }
        }
        // The analytics event fires 4000 ms later on the main thread and records only whether a
        // token existed. Exceptions from posting are caught and printed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> pramMap = new HashMap<String, String>();
                    pramMap.put("hasSsoToken", String.valueOf(!TextUtils.isEmpty(ssoToken)));
                    BusProvider.getInstance().post(new AnalyticsPointEvent("10007", "Login", "setCookies", pramMap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
        setOtherInfo(mUserInfo);
    }

    /**
     * Writes the same "key=token" cookie for the shared domain into both the X5 and the standard
     * cookie store.
     */
    private void setSSOToken(String ssoToken, String key) {
        X5CookieUtils.synCookies(appContext, ConstantsCommonBusiness.RENMERA_DOMAIN, key + "=" + ssoToken);
        CookieUtils.synCookies(appContext, ConstantsCommonBusiness.RENMERA_DOMAIN, key + "=" + ssoToken);
    }

    private void setOtherInfo(UserInfoBean bean) {
        SharedPreferencesManager sharedPreferences = SharedPreferencesManager.getInstance();
        // bean is the non-null cached user, but the phone and user id are written as they are,
        // even when empty.
        sharedPreferences.setString("phone_num", bean.getPhone());
        sharedPreferences.setString("userid", bean.getUser_id());
        // Tags the device "register" for push and binds the phone as the push alias.
        // removeLoginData undoes the alias on logout.
        setGetuiTag("register");
        LogUtils.i(TAG, "===================bindAlias clientId = " + SharedPreferencesManager.getInstance().getString("clientId") + " phone = " + bean.getPhone() + " userId = " + bean.getUser_id());
        PushManager.getInstance().bindAlias(appContext, bean.getPhone());
    }

    public UserInfoBean getUserInfo() {
        // Only reads storage while nothing is cached. After a successful read the stored bean is
        // not read again until reomveUserInfo clears the cache.
        if (mUserInfo == null) {
            try {
                Object obj = AppConfigUtil.getAppConfig(appContext).readObj(KEY_USER_INFO);
                if (obj != null) {
                    mUserInfo = (UserInfoBean) obj;
                    LogUtils.i(TAG, "===================getUserInfo");
                    userInfoBeanLiveData.postValue(new UserInfoBeanWrap(mUserInfo));
                }
                LogUtils.i(TAG, "===================2 getUserInfo obj = " + obj);
            } catch (Exception e) {
                // At most three deserialization failures per instance are reported. Each is posted
                // to analytics 4000 ms later with the full stack trace. Later failures are only
                // logged.
                if (exeLogMaxCount > 0) {
                    exeLogMaxCount--;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String exceptionInfo = Log.getStackTraceString(e);

                                HashMap<String, String> pramMap = new HashMap<String, String>();
                                pramMap.put("exceptionInfo",exceptionInfo);
                                BusProvider.getInstance().post(new AnalyticsPointEvent("10007", "Login", "userInfoDeserialize", pramMap));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, 4000);
                }

                LogUtils.i(TAG, "===================3 getUserInfo");
            }

        }
        return mUserInfo;
    }

    /**
     * Counts down from 3 in getUserInfo's catch block and is never reset.
     */
    private int exeLogMaxCount = 3;

    /**
     * 获取教练信息
     */
    public UserInfoBean.UserInfoDetail.CoachInfoBean getCoachInfo() {
        UserInfoBean.UserInfoDetail userInfoDetail = getUserDetail();
        if (userInfoDetail != null) {
            return userInfoDetail.getCoach_info();
        }
        return null;
    }

    /**
     * 是否是教练账号登录
     */
    public static boolean isCoachAccountLogin() {
        // Static, so it needs appContext already set. True only when a user is stored and that
        // user's detail has coach info.
        if (isLogin() && getInstance().getCoachInfo() != null) {
            return true;
        }
        return false;
    }

    public void reomveUserInfo() {
        AppConfigUtil.getAppConfig(appContext).deteleObj(KEY_USER_INFO);
        // The cache is cleared before the null wrap is posted, so observers see the logout and
        // later reads find no stored user.
        mUserInfo = null;
        LogUtils.i(TAG, "===================reomveUserInfo");
        userInfoBeanLiveData.postValue(new UserInfoBeanWrap(mUserInfo));
    }

    /**
     * Cached WeChat profile, loaded lazily from KEY_WX_USER_INFO. It is independent of mUserInfo.
     */
    private WXUserInfoBean mWXUserInfo = null;

    public void setWXUserInfo(WXUserInfoBean bean) {
        if (bean == null) return;

        AppConfigUtil.getAppConfig(appContext).writeObj(KEY_WX_USER_INFO, bean);
        mWXUserInfo = bean;
    }

    public WXUserInfoBean getWXUserInfo() {
        if (mWXUserInfo == null) {
            try {
                // A read or cast failure is logged and null is returned. The next call tries
                // storage again.
                Object obj = AppConfigUtil.getAppConfig(appContext).readObj(KEY_WX_USER_INFO);
                if (obj != null) {
                    mWXUserInfo = (WXUserInfoBean) obj;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return mWXUserInfo;
    }

    public void reomveWXUserInfo() {
        AppConfigUtil.getAppConfig(appContext).deteleObj(KEY_WX_USER_INFO);
        mWXUserInfo = null;
    }

    /**
     * 是否登录过
     */
    public static boolean isLogin() {
        // Any user that is in the cache or can be read from storage counts as logged in, whatever
        // the token state.
        return getInstance().getUserInfo() != null;
    }

    /**
     * 清除登录相关数据
     */
    public static void removeLoginData() {
        // Clears the token from preferences, from the token reader and from both cookie stores,
        // but leaves the stored user bean in place.
        SharedPreferencesManager.getInstance().remove("sso_token");
        SSOTokenPReader.getInstance().setValue("");
        CookieUtils.removeCookie(appContext);
        X5CookieUtils.removeCookie(appContext);
        if (isLogin()) {
            UserInfoBean bean = UserInfoManager.getInstance().getUserInfo();
            if (bean != null) {
                // First binds the alias to a fixed placeholder string, then unbinds the user's
                // phone, so push stops targeting that phone.
                PushManager.getInstance().bindAlias(appContext, "00000000000");
                PushManager.getInstance().unBindAlias(appContext, bean.getPhone(), true);
            }
        }
        LogUtils.i(TAG, "===================removeLoginData");
    }

    /**
     * 重新推送登录数据
     */
    public static void refreshLoginState() {
        if (isLogin()) {
            UserInfoBean userBean = UserInfoManager.getInstance().getUserInfo();
            // Posts a sticky event carrying the cached user. Nothing is posted when no user is
            // stored.
            BusProvider.getInstance().postSticky(new ELoginEvent.RefreshLoginStateEvent(userBean));
        }
    }

    // region 功能
    static final String KEY_OLD_USER_NEW_VERSION = "com.renmera.login.user.version";

    /**
     * Serialized as a JSON string under KEY_OLD_USER_NEW_VERSION. It records the version seen last
     * and whether the user has entered it.
     */
    public static class UserVesionInfo implements Serializable {
        //升级版本的版本号
        public String version;
        //用户是否进入过新版本了
        public boolean hasEnter;
    }

    private void saveUserVesionInfo(UserVesionInfo info) {
        AppConfigUtil.getAppConfig(appContext).set(KEY_OLD_USER_NEW_VERSION, JSON.toJSONString(info));
    }

    public UserVesionInfo getUserVesionInfo() {
        UserVesionInfo info = null;
        try {
            String josnStr = AppConfigUtil.getAppConfig(appContext).get(KEY_OLD_USER_NEW_VERSION);
            if (LogUtils.DEBUG) {
                LogUtils.i(TAG, "=============getUserVesionInfo josnStr = " + josnStr);
            }
            // Returns null when nothing usable is stored. A parse exception is logged and also
            // yields null.
            info = JSON.parseObject(josnStr, UserVesionInfo.class);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return info;
    }

    /**
     * 是否是旧用户，升级到一个新的版本
     */
    public boolean isFirstEnterVersion() {
        UserVesionInfo userVesionInfo = getUserVesionInfo();
        if (userVesionInfo != null) {
            // True only when a record exists and the current version compares newer. For example,
            // with "1.2.0" recorded and "1.3.0" installed the comparison is positive, so the
            // result is true. A missing record gives false.
            if (AppStatusUtils.compareVersion(AppStatusUtils.getFullVersionInfo(appContext), userVesionInfo.version) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户进入过新版本了
     */
    public void setUserEnter(boolean enter) {
        //当前版本
        String curVesion = AppStatusUtils.getFullVersionInfo(appContext);
        UserVesionInfo userVesionInfo = getUserVesionInfo();
        // Runs before the record is changed, so the first-version key takes the version recorded
        // earlier rather than the current one.
        setUserFirstVersion();
        // There are three cases. With no record, a new one is built from the current version. On
        // an upgrade, both fields are replaced. On the same version, hasEnter can only move from
        // false to the given value. If the current version compares older, the record is saved
        // unchanged.
        if (userVesionInfo == null) {
            userVesionInfo = new UserVesionInfo();
            userVesionInfo.version = curVesion;
            userVesionInfo.hasEnter = enter;
        } else {
            String oldVesion = userVesionInfo.version;
            if (AppStatusUtils.compareVersion(curVesion, oldVesion) > 0) {//升级了
                userVesionInfo.version = curVesion;
                userVesionInfo.hasEnter = enter;
            } else if (AppStatusUtils.compareVersion(curVesion, oldVesion) == 0) {
                if (!userVesionInfo.hasEnter) {
                    userVesionInfo.hasEnter = enter;
                }
            }
        }
        saveUserVesionInfo(userVesionInfo);
    }
// endregion

    /**
     * 保存上一次登录时间
     */
    public static void saveLastLoginTime() {
        // Stores the current time in milliseconds. isLoginOutOfTime measures elapsed time from
        // this value.
        SharedPreferencesManager.getInstance().setLong(KEY_LAST_LOGIN_TIME, System.currentTimeMillis());
    }

    /**
     * 登录是否超时
     */
    public static boolean isLoginOutOfTime() {
        if (UserInfoManager.isLogin()) {
            long lastLoginTime = SharedPreferencesManager.getInstance().getLong(KEY_LAST_LOGIN_TIME);
            //超过的时间
            long out = System.currentTimeMillis() - lastLoginTime;
            // The limit is 1000*60*20 = 1,200,000 ms. For example, a login saved 1,300,000 ms ago
            // gives true; one saved exactly 1,200,000 ms ago gives false, because the check uses
            // strictly greater.
            if (out > DEFAULT_LOGIN_OUT_OF_TIME) {
                return true;
            }
        }
        return false;
    }

    /** 第一次进入版本 */
    private static final String KEY_FIRST_ENTER_VERSION = "first_enter_version";

    public static String getFirstVersion() {
        return SharedPreferencesManager.getInstance().getString(KEY_FIRST_ENTER_VERSION);
    }

    public void setUserFirstVersion() {
        // Written only once. Later calls leave the first stored value alone.
        if (TextUtils.isEmpty(getFirstVersion())) {
            UserVesionInfo userVesionInfo = getUserVesionInfo();
            if (userVesionInfo != null) {
                // Uses the previously recorded version when a record exists. Otherwise it uses the
                // current app version.
                SharedPreferencesManager.getInstance().setString(KEY_FIRST_ENTER_VERSION, userVesionInfo.version);
            } else {
                String curVesion = AppStatusUtils.getFullVersionInfo(appContext);
                SharedPreferencesManager.getInstance().setString(KEY_FIRST_ENTER_VERSION, curVesion);
            }
        }
    }

    private static void setGetuiTag(String tag) {
        // Wraps the single tag name in a one-element Tag array, the form the push SDK's setTag
        // call takes.
        String[] sTagItems = {tag};
        Tag[] sGroup = new Tag[sTagItems.length];
        for (int i = 0; i < sTagItems.length; i++) {
            Tag t = new Tag();
            t.setName(sTagItems[i]);
            sGroup[i] = t;
        }


        // The client id is read from preferences under "clientId" and passed to setTag together
        // with the tags.
        String clientId = SharedPreferencesManager.getInstance().getString("clientId");
        PushManager.getInstance().setTag(appContext, sGroup, clientId);

        LogUtils.i(TAG, "===========================setGetuiTag tag = " + tag);
    }


    public static void setSourceId(String sourecId) {
        s_soureId = sourecId;
    }

    public static String getSourceId() {
        return s_soureId;
    }

    /**
     * 获取用户分组id
     */
    public List<String> getConsumerGroup() {
        List<String> groupIdList = new ArrayList<>();
        UserInfoBean userBean = getUserInfo();

        // Falls back to a list holding only "0" when there is no user, no status or an empty group
        // list, so the result is never empty.
        if (userBean != null && userBean.getUserInfoStatus() != null
                && userBean.getUserInfoStatus().getGroupIdArr() != null && userBean.getUserInfoStatus().getGroupIdArr().size() > 0) {
            for (Integer integer : userBean.getUserInfoStatus().getGroupIdArr()) {
                groupIdList.add(integer + "");
            }
        } else {
            groupIdList.add("0");
        }
        return groupIdList;
    }

    /**
     * 获取用户分组id new
     */
    public List<Integer> getConsumerGroupNew() {
        // Same rules as getConsumerGroup but keeps the ids as Integers, with 0 as the fallback
        // entry.
        List<Integer> groupIdList = new ArrayList<>();
        UserInfoBean userBean = getUserInfo();

        if (userBean != null && userBean.getUserInfoStatus() != null
                && userBean.getUserInfoStatus().getGroupIdArr() != null && userBean.getUserInfoStatus().getGroupIdArr().size() > 0) {
            for (Integer integer : userBean.getUserInfoStatus().getGroupIdArr()) {
                groupIdList.add(integer);
            }
        } else {
            groupIdList.add(0);
        }
        return groupIdList;
    }

    public MutableLiveData<UserInfoBeanWrap> getUserInfoBeanLiveData() {
        return userInfoBeanLiveData;
    }
}
