/*
 * Static entry points for the app's common backend calls, each returning the OkHttp Call from
 * HttpFactory so callers can keep it and cancel it, with the result delivered to the given
 * callback. Each method builds an ApiInfo subclass, which fixes the path, host, signing and JSON
 * body, and a parameter map, then passes both to the shared HttpFactory post. Most methods build
 * their parameters with the RequestParamsHelper builder and call its user or coach id setter only
 * when a session exists. A few build a plain map or a CommonRequest instead. City, app version and
 * nearby stores are read from shared singletons at call time, so each request reflects the state
 * at the moment it is made.
 */
package com.common.business.api;

import com.common.business.ad.NearStoreManager;
import com.common.business.bean.BaseBean;
import com.common.business.bean.BooleanBean;
import com.common.business.bean.LocationNearestStoresBean;
import com.common.business.bean.QiTokenResult;
import com.common.business.bean.ShortUrlBean;
import com.common.business.bean.common.BannerResult;
import com.common.business.bean.common.SmallPicEntrance;
import com.common.business.bean.location.CityResult;
import com.common.business.manager.UserInfoManager;
import com.common.business.utils.LKLocation;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.model.CommonRequest;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.AppTypeUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiClientCommon {

    /**
     * banner访问口
     *  @param senceCode
     * @param callBack
     */
    public static Call getBanner(String senceCode, ApiRequestCallBack<BannerResult> callBack) {
        // The three-argument JSON-RPC constructor resolves the path to
        // lens/conduct/app/rpc/v2/<service>/getAppBannerNew on the platform host.
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.cms.api.front.AppBannerFrontService", "getAppBannerNew", "v2");
        RequestParamsHelper.RequestParamsBuilder builder = new RequestParamsHelper.RequestParamsBuilder();
        // The user id setter is called only for a logged-in session; anonymous calls skip it.
        if (UserInfoManager.isLogin()) {
            builder.userId("");
        }
        // cityId comes from the current location and is turned into text by concatenation, and
        // platform is fixed at "3". The version name is read from the application context on every
        // call, and the nearby store array is whatever the NearStoreManager singleton holds now.
        Map<String, Object> paramsMap = builder
                .requestDataItem("platform", "3")
                .requestDataItem("cityId", LKLocation.getCityId() + "")
                .requestDataItem("sceneCode", senceCode)
                .requestDataItem("appVersionCode", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
                .requestDataItem("nearByStore", NearStoreManager.Companion.getInstance().getStoreArray())
                .build();


        // The response is parsed into BannerResult and handed to callBack; the returned Call can
        // be cancelled.
        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }

    /**
     * banner访问口（指定城市ID）
     *
     * @param senceCode
     * @param callBack
     */
    public static Call getBanner(String senceCode, String cityId, ApiRequestCallBack<BannerResult> callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.cms.api.front.AppBannerFrontService", "getAppBannerNew", "v2");
        RequestParamsHelper.RequestParamsBuilder builder = new RequestParamsHelper.RequestParamsBuilder();
        if (UserInfoManager.isLogin()) {
            builder.userId("");
        }
        Map<String, Object> paramsMap = builder
                .requestDataItem("platform", "3")
                .requestDataItem("cityId", cityId)
                .requestDataItem("sceneCode", senceCode)
                .requestDataItem("appVersionCode", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
                .requestDataItem("nearByStore", NearStoreManager.Companion.getInstance().getStoreArray())
                .build();

        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }


    /**
     * 获取场景和code获取数据
     *
     * @param sceneCode
     * @param callBack
     */
    public static Call getExhibitionBoothByScene(String sceneCode, String exhibitionBoothCode, ApiRequestCallBack<SmallPicEntrance> callBack) {
        // The path segment depends on the app type: in the coach app the path becomes
        // lens/conduct/coachApp/rpc/v2/<service>/getExhibitionBoothInfoNew, and in any other app
        // it becomes lens/conduct/app/rpc/v2/<service>/getExhibitionBoothInfoNew.
        String hostCode;
        if (AppTypeUtil.isCoachApp()) {
            hostCode = "coachApp";
        } else {
            hostCode = "app";
        }
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.cms.api.front.ExhibitionBoothFrontService", "getExhibitionBoothInfoNew", "v2", hostCode);
        RequestParamsHelper.RequestParamsBuilder builder = new RequestParamsHelper.RequestParamsBuilder();

        // For a logged-in session the coach app calls the coach id setter and any other app calls
        // the user id setter, so at most one of the two runs.
        if (UserInfoManager.isLogin()) {
            if (AppTypeUtil.isCoachApp()) {
                builder.coachId("");
            } else {
                builder.userId("");
            }
        }

        Map<String, Object> paramsMap = builder
                .requestDataItem("sceneCode", sceneCode)
                .requestDataItem("exhibitionBoothCode", exhibitionBoothCode)
                .requestDataItem("cityId", LKLocation.getCityId() + "")
                .requestDataItem("platform", "3")
                .requestDataItem("appVersionCode", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
                .build();

        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }



    /**
     * 获取场景和code获取数据（指定城市ID）
     *
     * @param sceneCode
     * @param callBack
     */
    public static Call getExhibitionBoothByScene(String sceneCode, String exhibitionBoothCode, String cityId, ApiRequestCallBack<SmallPicEntrance> callBack) {
        // The three-argument constructor always puts the app segment in the path, even in the
        // coach app, so this overload differs from the one above in its path as well as in its
        // city.
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.cms.api.front.ExhibitionBoothFrontService", "getExhibitionBoothInfoNew", "v2");
        RequestParamsHelper.RequestParamsBuilder builder = new RequestParamsHelper.RequestParamsBuilder();

        if (UserInfoManager.isLogin()) {
            if (AppTypeUtil.isCoachApp()) {
                builder.coachId("");
            } else {
                builder.userId("");
            }
        }

        Map<String, Object> paramsMap = builder

                .requestDataItem("sceneCode", sceneCode)
                .requestDataItem("exhibitionBoothCode", exhibitionBoothCode)
                .requestDataItem("cityId", cityId)
                .requestDataItem("platform", "3")
                .requestDataItem("appVersionCode", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
                .build();

        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }


    /**
     * 获取七牛云token
     *
     * @param callBack
     * @return
     */
    public static Call getQiNiuToken(final ApiRequestCallBack<QiTokenResult> callBack) {

        // The path becomes lens/fit/app/api/v1/qiniu/uptoken.
        ApiInfo apiInfo = new ApiInfoForNodeJs("app/api/v1/qiniu/uptoken");

        // The body is an empty map rather than null.
        Map<String, String> params = new HashMap<String, String>();

        return HttpFactory.getInstance().post(apiInfo, params, callBack);
    }

    /**
     * 获取所有开通城市接口列表
     *
     * @param callBack
     * @return
     */
    public static Call getOpenCity(final ApiRequestCallBack<CityResult> callBack) {
        // The path stays the fixed lapis endpoint, and the package and class names travel in the
        // url package map instead.
        ApiInfo apiInfo = new ApiInfoForPhp("public_platform.ground_sys.open_city.front", "GET_OPEN_CITY_LIST");
        // Passes null as the parameters, so HttpFactory handles a missing body here.
        return HttpFactory.getInstance().post(apiInfo, null, callBack);
    }

    /**
     * 已读消息回执
     *
     * @param callBack
     * @return
     */
    public static Call readPushMessageBack(String msgId, final ApiRequestCallBack callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.push.api.front.push.PushManageFrontService", "readPushMessageBack", "v2");
        // Unlike the builder-based calls, the body is a CommonRequest whose requestData holds the
        // map, and no user id is attached.
        CommonRequest<Map<String, String>> commonRequest = new CommonRequest<>();
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" means a null msgId is sent as the text "null".
        params.put("msgId", "" + msgId);
        // appName is COACH only when the running package is exactly com.renmera.coach, and FITNESS
        // otherwise. Calling equals on the literal avoids a NullPointerException if the package
        // name were null.
        params.put("appName", "com.renmera.coach".equals(SdkConfig.getApplicationContext().getPackageName()) ? "COACH" : "FITNESS");
        commonRequest.setRequestData(params);
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack);
    }

    /**
     * 领取权益
     *
     * @param callBack
     * @return
     */
    public static Call receiveUserPrivilege(long userPrivilegeId, String goodsCode, final ApiRequestCallBack<BooleanBean> callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.consumer.api.member.UserIdentityJsonRpc", "receiveUserPrivilege", "v2");
        Map<String, Object> params = new HashMap<>();
        // userPrivilegeId stays a boxed Long in the map rather than becoming a string.
        params.put("userPrivilegeId", userPrivilegeId);
        params.put("goodsCode", goodsCode);
        RequestParamsHelper.RequestParamsBuilder builder = RequestParamsHelper.builder().requestData(params);
        // The session check here is a non-null user info object rather than isLogin(), followed by
        // the same coach and user id split as above.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            if (AppTypeUtil.isCoachApp()) {
                builder.coachId("");
            } else {
                builder.userId("");
            }
        }
        Map paramsMap = builder.build();
        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }

    /**
     * 查询领取结果
     *
     * @param callBack
     * @return
     */
    public static Call queryReceiveResult(long userPrivilegeId, final ApiRequestCallBack<BooleanBean> callBack) {
        // Built the same way as receiveUserPrivilege, but it carries only the privilege id.
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.consumer.api.member.UserIdentityJsonRpc", "queryReceiveResult", "v2");
        Map<String, Object> params = new HashMap<>();
        params.put("userPrivilegeId", userPrivilegeId);
        RequestParamsHelper.RequestParamsBuilder builder = RequestParamsHelper.builder().requestData(params);
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            if (AppTypeUtil.isCoachApp()) {
                builder.coachId("");
            } else {
                builder.userId("");
            }
        }
        Map paramsMap = builder.build();
        return HttpFactory.getInstance().post(apiInfo, paramsMap, callBack);
    }

    /**
     * 获取小程序二维码
     *
     * @param callBack
     * @return
     */
    public static Call getWxMiniProgramCodePic(String scene, final ApiRequestCallBack<BaseBean<String>> callBack) {
        // Delegates to the overload below with a fixed app id constant.
        return getWxMiniProgramCodePic(scene, "YOUR_MINI_PROGRAM_APP_ID", callBack);
    }

    /**
     * 获取小程序二维码 (可自定义appId)
     *
     * @param callBack
     * @return
     */
    public static Call getWxMiniProgramCodePic(String scene, String appId, final ApiRequestCallBack<BaseBean<String>> callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.activity.api.front.WxMiniProgramService", "getWXACodeUnlimit", "v2");

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("scene", scene);
        // The page and width are fixed, and width is sent as the string "160". No id setter is
        // called on the builder.
        params.put("page", "packageA/activity/index");
        params.put("width", "160");
        // requestData places the whole map on the builder in one call instead of adding it item by
        // item.
        RequestParamsHelper.RequestParamsBuilder builder = RequestParamsHelper.builder().requestData(params);
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack);
    }

    /**
     * 获取短连接
     *
     * @return
     */
    public static Call generateShortUrl(String source, final ApiRequestCallBack<BaseBean<ShortUrlBean>> callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.operation.biz.api.material.ShortUrlJsonrpc", "generateShortUrl", "v2");

        Map<String, String> params = new HashMap<>();
        // Only sourceUrl is sent, and there is no session check.
        params.put("sourceUrl", source);
        RequestParamsHelper.RequestParamsBuilder builder = RequestParamsHelper.builder().requestData(params);
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack);
    }

    /**
     * 获取小程序二维码(新接口)
     *
     * @param callBak
     * @return
     */
    public static Call findWeChatMiniProgramCode(String scene, String appId, String envVersion, final ApiRequestCallBack<BaseBean<String>> callBak) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.operation.biz.api.activity.QrCodeJsonrpc", "findWeChatMiniProgramCode", "v2");

        // Values are Object so that isHyaline can be the boolean true while width stays the string
        // "160".
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("scene", scene);
        params.put("page", "packageA/activity/index");
        params.put("width", "160");
        params.put("isHyaline", true);

        RequestParamsHelper.RequestParamsBuilder builder = RequestParamsHelper.builder().requestData(params);
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBak);
    }

    /**
     * 根据经纬度 获取门店信息
     * @param lng
     * @param lat
     * @param callBak
     * @return
     */
    public static Call locationNearestStores(String lng, String lat, final ApiRequestCallBack<LocationNearestStoresBean> callBak) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.ground.api.front.baseInfo.pull.StoreFrontInfoService", "locationNearestStores", "v2");
        // The builder is bypassed here: the lng/lat map is nested under a requestData key by hand,
        // and no user or coach id is added.
        Map<String, Object> params = new HashMap<>();

        Map<String, String> mReqParams = new HashMap<>();
        // The coordinates are forwarded as the strings the caller passed, with no parsing or range
        // check.
        mReqParams.put("lng", lng);
        mReqParams.put("lat", lat);

        params.put("requestData", mReqParams);

        return HttpFactory.getInstance().post(apiInfo, params, callBak);
    }

}
