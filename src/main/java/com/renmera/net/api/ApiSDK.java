/*
 * Sets up the shared protocol-parameter state and lets the app fill it in. syncInit checks its
 * inputs, initializes XState, seeds the version, passport and user-agent values, records the
 * screen size and starts network monitoring that keeps the network-type reader current. The static
 * setters write into singleton readers or XState, which request building later reads. Each setter
 * skips blank input, except setGateTagInfo, which clears the tag.
 */
package com.renmera.net.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.renmera.net.reader.ApiClientIdReader;
import com.renmera.net.reader.ApiEnablePassportReader;
import com.renmera.net.reader.ApiMTokenReader;
import com.renmera.net.reader.ApiProtocolVersionPReader;
import com.renmera.net.reader.ApiSdkVersionPReader;
import com.renmera.net.reader.AppBuildPReader;
import com.renmera.net.reader.AppChannelPReader;
import com.renmera.net.reader.AppGateTagReader;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.net.reader.AppMacAddrReader;
import com.renmera.net.reader.AppTenantReader;
import com.renmera.net.reader.AppVersionPReader;
import com.renmera.net.reader.DeviceTypePReader;
import com.renmera.net.reader.NetTypePReader;
import com.renmera.net.reader.ScreenPReader;
import com.renmera.net.reader.SidPReader;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.SdkLog;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.xstate.XState;

public class ApiSDK {
    private static final String TAG = "ApiSDK.ApiSDK";

    private static boolean isInit = false;
    private static Object initLock = new Object();

    /**
     * The method is synchronized on the class and also takes initLock, with isInit checked on both
     * sides of that lock. After one successful run, later calls return immediately.
     */
    public synchronized static void syncInit(final Context context) {
        if (isInit) {
            return;
        }

        if (context == null) {
            SdkLog.e(TAG, "[ApiSDK init] The Parameter context can not be null.");
            throw new IllegalArgumentException("The Parameter context can not be null.");
        }

        // Validation failures throw before any state is touched, unlike failures inside the setup
        // below, which are only logged.
        if (TextUtils.isEmpty(ApiConstant.PUBLIC_HOST)) {
            SdkLog.e(TAG, "[ApiSDK init] PUBLIC_HOST is not init.");
            throw new IllegalArgumentException("PUBLIC_HOST is not init.");
        }

        SdkLog.d(TAG, "[init] ApiSDK init called.");

        synchronized (initLock) {
            if (isInit) {
                return;
            }
            SdkLog.d(TAG, "[init] ApiSDK init start.");
            // XState must be initialized first, because initProtocolParams reads and writes the ua
            // value in it. Any exception is logged and swallowed, which leaves isInit false so
            // that a later call tries the whole setup again.
            try {
                //init xstate
                XState.init(context);
                //init for protocol params
                initProtocolParams();
                //设置屏幕信息
                setScreenInfo(context);

                //register network change listener
                NetworkStatusHelper.addListener(new NetworkStatusHelper.INetworkStatusChangeListener() {
                    @Override
                    public void onNetworkStatusChanged(NetworkStatusHelper.NetworkTypeEnum netType) {
                        // Each network change rewrites the network-type reader, so requests built
                        // afterwards carry the current type.
                        NetTypePReader.getInstance().setValue(netType.getValue());
                    }
                });
                NetworkStatusHelper.startListener(context);

                isInit = true;
                SdkLog.d(TAG, "[init] ApiSDK init success.");
            } catch (Exception e) {
                SdkLog.e(TAG, "[init] ApiSDK init failed.", e);
            } finally {
                initLock.notifyAll();
            }
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    private static void initProtocolParams() {
        ApiProtocolVersionPReader.getInstance().setValue(ApiProtocolConstants.API_PROTOCOL_VERSION_VALUE);
        ApiSdkVersionPReader.getInstance().setValue(ApiProtocolConstants.SDK_VERSION_VALUE);
        // This sets enable-passport to "0" on every successful init, replacing any value passed to
        // setEnablePassport before syncInit.
        ApiEnablePassportReader.getInstance().setValue(ApiProtocolConstants.ENABLE_PASSPORT_VALUE_NO);
        resetUA();
    }

    private static void resetUA() {
        // A blank ua gets a default built from the app version name. Otherwise the sdk_version
        // placeholder is replaced; for example, "App/$$#sdk_version#$$" becomes "App/2.0.0".
        String ua = XState.getValue("ua");
        if (StringUtils.isBlank(ua)) {
            XState.setValue("ua",
                    "LEFITAPP/" + AppStatusUtils.getVersionName(NetworkStatusHelper.context) + " (;;;)");
        } else {
            String value = ua.replace("$$#sdk_version#$$", ApiProtocolConstants.SDK_VERSION_VALUE);
            XState.setValue("ua",
                    value);
        }
    }

    public static void setAppKey(String value) {
        // Blank values are ignored here and in the similar setters below, so a previously stored
        // value is kept rather than cleared.
        if (StringUtils.isNotBlank(value)) {
            AppKeyPReader.getInstance().setValue(value);
        }
    }

    public static void setAppVersion(String value) {
        if (StringUtils.isNotBlank(value)) {
            AppVersionPReader.getInstance().setValue(value);
        }
    }

    public static void setAppBuild(String value) {
        if (StringUtils.isNotBlank(value)) {
            AppBuildPReader.getInstance().setValue(value);
        }
    }

    public static void setAppChannel(String value) {
        if (StringUtils.isNotBlank(value)) {
            AppChannelPReader.getInstance().setValue(value);
        }
    }

    public static void setAppMac(String value) {
        if (StringUtils.isNotBlank(value)) {
            AppMacAddrReader.getInstance().setValue(value);
        }
    }

    public static void setTenantId(String value) {
        if (StringUtils.isNotBlank(value)) {
            AppTenantReader.getInstance().setValue(value);
        }
    }

    public static void setEnablePassport(String value) {
        if (StringUtils.isNotBlank(value)) {
            ApiEnablePassportReader.getInstance().setValue(value);
        }
    }

    public static void setMToken(String value) {
        if (StringUtils.isNotBlank(value)) {
            ApiMTokenReader.getInstance().setValue(value);
        }
    }

    public static void setDeviceType(String value) {
        if (StringUtils.isNotBlank(value)) {
            DeviceTypePReader.getInstance().setValue(value);
        }
    }

    public static void setScreenInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Stored as width,height,px, for example "1080,1920,px" for a 1080 by 1920 display.
            // Nothing is stored when the window service is unavailable.
            ScreenPReader.getInstance().setValue(wm.getDefaultDisplay().getWidth() + "," + wm.getDefaultDisplay().getHeight() + "," + "px");
        }

    }

    public static void setClientId(String value) {
        if (StringUtils.isNotBlank(value)) {
            ApiClientIdReader.getInstance().setValue(value);
        }
    }

    /**
     * userId and sid are handled independently. Each is stored only when non-blank: userId in
     * XState and sid in its reader.
     */
    public static void setUserInfo(String userId, String sid) {
        if (StringUtils.isNotBlank(userId)) {
            XState.setValue("userId", userId);
        }
        if (StringUtils.isNotBlank(sid)) {
            SidPReader.getInstance().setValue(sid);
        }
    }

    public static void setGateTagInfo(String gateTag) {
        if (StringUtils.isNotBlank(gateTag)) {
            AppGateTagReader.getInstance().setValue(gateTag);
        } else {
            // Unlike the other setters, a blank tag clears the stored value to an empty string.
            // ProtocolParamsHelperDefault then leaves the gate tag out of the API parameter list.
            AppGateTagReader.getInstance().setValue("");
        }
    }
}
