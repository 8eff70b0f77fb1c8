/*
 * Sends the version-check and version-record requests through the shared HttpFactory post; each
 * returns the OkHttp Call, and results go to the caller's callback.
 */
package com.common.business.update.api;

import com.common.business.PlatformLoad;
import com.common.business.api.ApiInfoForNodeJs;
import com.common.business.update.bean.UpgradeVersionResponse;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;

import java.util.HashMap;

import okhttp3.Call;

/**
 * @describe 升级相关的接口实体类
 */

public class ApiClientUpgrade {
    /**
     * 获取新版本信息接口
     */
    public static Call getNewVersionInfo(ApiRequestCallBack<UpgradeVersionResponse> callback) {
        ApiInfoForNodeJs apiInfo = new ApiInfoForNodeJs("app/api/v1/version/check");
        HashMap params = new HashMap<>();
        // 支持ArmV8的设备使用带Pro后缀的客户端key，其他使用原key
        String clientKey = PlatformLoad.APP_KEY;
        if (PlatformLoad.isSupportArmV8()) {
            clientKey += "Pro";
        }
        // For example, an APP_KEY of "abc" is sent as "abcPro" on ArmV8-capable devices and as
        // "abc" on others.
        params.put("clientCode", clientKey);
        return HttpFactory.getInstance().post(apiInfo, params, callback);
    }

    /**
     * 记录新版本信息接口
     */
    public static Call recordAppVersion(ApiRequestCallBack<String> callback) {
        ApiInfoForNodeJs apiInfo = new ApiInfoForNodeJs("app/api/v1/version/record");
        // Passes null instead of a parameter map, so this request carries no clientCode.
        return HttpFactory.getInstance().post(apiInfo, null, callback);
    }

}
