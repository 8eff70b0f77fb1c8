/*
 * Native handlers exposed to a bridge through @BridgeMethod, each receiving a JSONObject of
 * parameters and a BridgeCallBack. They cover URL routing, phone dialing, opening links, the
 * clipboard, the network type, permission settings, key-value storage backed by BridgeDataHelper's
 * disk methods, and module upgrades. Most handlers act on the topmost active Activity from
 * AppManager. Not every handler reports back: makePhoneCall, openDefaultBrowser and
 * appModuleUpdate never invoke the callback, and openAppAuthorizeSetting invokes it only through
 * the permission helper.
 */
package com.common.business.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.business.router.UrlRouter;
import com.common.business.update.UpdateManager;
import com.common.business.update.bean.UpgradeVersionDataBean;
import com.google.gson.Gson;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonBusinessBridge extends RenmeraBridgeModule {

    /**
     * Same behaviour as goToRouter; success is reported as soon as router(url) returns, whatever
     * the routing outcome.
     */
    @Deprecated
    @BridgeMethod(module = "PlatformRouter", params = {"url"})
    public void Router(JSONObject params, BridgeCallBack bridgeCallBack) {
        String url = params.optString("url");
        new UrlRouter(AppManager.getAppManager().getTopActiveActivity()).router(url);
        bridgeCallBack.onSuccess(true);
    }


    @BridgeMethod(module = "PlatformRouter", params = {"url"})
    public void goToRouter(JSONObject params, BridgeCallBack bridgeCallBack) {
        // optString gives "" when "url" is absent, and that empty string is still passed to the
        // router.
        String url = params.optString("url");
        new UrlRouter(AppManager.getAppManager().getTopActiveActivity()).router(url);
        bridgeCallBack.onSuccess(true);
    }


    @BridgeMethod(module = "AppSystem", params = {"phoneNum"})
    public void makePhoneCall(JSONObject params, BridgeCallBack bridgeCallBack) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        String phoneNum = params.optString("phoneNum", "");
        // Needs a live Activity and a non-empty number, otherwise nothing happens. ACTION_DIAL
        // only opens the dialer with the number filled in; it does not place the call.
        if ((activity != null) && !activity.isFinishing() && !TextUtils.isEmpty(phoneNum)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            // Starts the dialer in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }



    /////////////// 打开外部浏览器 ///////////////
    @BridgeMethod(module = "AppSystem", params = {"url"})
    public void openDefaultBrowser(JSONObject params, BridgeCallBack bridgeCallBack) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        String actionName = params.optString("url", "");
        // A missing Activity or URL returns silently without reporting to the caller.
        if (activity == null || actionName == null || actionName.isEmpty()) {
            return;
        }
        Intent action_view = new Intent(Intent.ACTION_VIEW, Uri.parse(actionName));
        // Checks that some app can handle the URI before starting it; starting an unresolvable
        // intent would throw ActivityNotFoundException, so a toast is shown instead.
        if (action_view.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(action_view);
        } else {
            ToastUtil.showShort("打开失败");
        }
    }


    /**
     * 设置剪切板数据
     */
    @BridgeMethod(module = "AppSystem", params = {"text"})
    public void setClipboardData(JSONObject params, BridgeCallBack bridgeCallBack) {
        String text = params.optString("text", "");
        // Uses an empty clip label; a missing "text" parameter copies an empty string.
        ClipData cd = ClipData.newPlainText("", text);
        ClipboardManager cm = (ClipboardManager) SdkConfig.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        Map<String, Object> result = new HashMap<>();
        if (cm != null) {
            cm.setPrimaryClip(cd);
            // Success is read back from the clipboard after writing rather than assumed.
            result.put("success", cm.hasPrimaryClip());
        } else {
            result.put("success", false);
        }
        bridgeCallBack.onSuccess(result);
    }

    /**
     * 获取网络类型
     */
    @BridgeMethod(module = "AppSystem")
    public void getNetworkType(JSONObject params, BridgeCallBack bridgeCallBack) {
        JSONObject result = new JSONObject();
        try {
            // Result codes: 2G and unknown give -1, none 0, Wi-Fi 1, 3G 2, 4G 3. Any other value
            // leaves "type" absent, so the caller receives {}.
            switch (NetworkStatusHelper.getNetType()) {
                case NET_2G:
                case NET_UNKNOWN: // 未知网络
                    result.put("type", -1);
                    break;
                case NET_NO: // 无网络
                    result.put("type", 0);
                    break;
                case NET_WIFI: // WIFI
                    result.put("type", 1);
                    break;
                case NET_3G: // 3G
                    result.put("type", 2);
                    break;
                case NET_4G: // 4G
                    result.put("type", 3);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bridgeCallBack != null) {
            bridgeCallBack.onSuccess(result);
        }
    }

    /**
     * 获取原生app点的权限开关
     */
    @BridgeMethod(module = "AppSystem")
    public void getAppAuthorizeSetting(JSONObject params, BridgeCallBack bridgeCallBack) {
        LogUtils.e("CommonBusinessBridge-magi/wukon", "getAppAuthorizeSetting");
        bridgeCallBack.onSuccess(BridgePermissionHelper.INSTANCE.getAppAuthorizeSetting());
    }

    /**
     * 打开原生app点的权限开关
     * @param params
     * @param bridgeCallBack  权限请求结果的回调
     */
    @BridgeMethod(module = "AppSystem", params = {"permission", "type"})
    public void openAppAuthorizeSetting(JSONObject params, BridgeCallBack bridgeCallBack) {
        LogUtils.e("CommonBusinessBridge-magi/wukon", "openAppAuthorizeSetting, jsonObject:" + params);
        // A true return means the helper handles the request and the result reaches the caller
        // through the lambda. Otherwise the code falls through to opening a settings screen
        // without calling back.
        if (BridgePermissionHelper.INSTANCE.requestPermissionIfNeed(params, result -> {
            bridgeCallBack.onSuccess(result); // 回调通知前端
        })) {
            return;
        }
        if (params != null) {
            String permission = params.optString("permission", "");
            if (!TextUtils.isEmpty(permission)) {
                // Only the exact value "notice" opens notification settings; any other or missing
                // permission opens the general system settings.
                if ("notice".equals(permission)) {
                    BridgePermissionHelper.INSTANCE.openNoticeSetting();
                    return;
                }
            }
        }
        BridgePermissionHelper.INSTANCE.openSystemSetting();
    }



    @BridgeMethod(module = "PlatformStorage", params = {"key", "data"})
    public void setStorage(JSONObject params, BridgeCallBack bridgeCallBack) {
        // A missing key gives "", which saveInDisk ignores, yet success is still reported below.
        String key = params.optString("key");
        // opt returns the raw JSON value, such as a String, number, Boolean, JSONObject or
        // JSONArray, so saveInDisk can tag its type.
        Object data = params.opt("data");
        BridgeDataHelper.getInstance().saveInDisk(key, data);
        if (bridgeCallBack != null) {
            bridgeCallBack.onSuccess("");
        }
    }

    @BridgeMethod(module = "PlatformStorage", params = {"key"},callback = "data")
    public void getStorage(JSONObject params, BridgeCallBack bridgeCallBack) {
        String key = params.optString("key");
        try {

            JSONObject result = new JSONObject();
            // When getFromDisk returns null, JSONObject.put with a null value stores nothing, so
            // the caller receives {}.
            result.put("data", BridgeDataHelper.getInstance().getFromDisk(key));
            if (bridgeCallBack != null) {
                bridgeCallBack.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 模块更新时候使用
     */
    @BridgeMethod(module = "AppUpgrade")
    public void appModuleUpdate(JSONObject params, BridgeCallBack bridgeCallBack) {

        try {
            Gson gson = new Gson();
            // The whole parameter object is mapped onto UpgradeVersionDataBean by Gson. Parse or
            // update failures are only printed, and the caller gets no callback either way.
            UpgradeVersionDataBean versionDataBean = gson.fromJson(params.toString(), UpgradeVersionDataBean.class);
            UpdateManager.getInstance().updateCore(AppManager.getAppManager().getTopActiveActivity(), versionDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
