/*
 * Wraps JSON-RPC calls to the IM and complaint-option services. Each method names a server-side
 * class and method through ApiInfoForJsonRpc, builds a parameter map and posts it through the
 * shared HttpFactory. The okhttp Call is returned to the caller while the parsed result arrives in
 * the typed callback. getImToken is the one method that changes both target class and request
 * shape depending on AppInfoUtil.isMerchant().
 */
package com.renmera.im.api;

import com.common.business.api.ApiInfoForJsonRpc;
import com.renmera.im.bean.IMReportBean;
import com.renmera.im.bean.IMTokenBean;
import com.renmera.im.bean.IMUnreadBean;
import com.renmera.im.bean.IMUserInfoBean;
import com.renmera.im.bean.IsCanChatBean;
import com.renmera.im.utils.AppInfoUtil;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.model.CommonBean;

import java.util.HashMap;

import okhttp3.Call;

public class ApiClientIM {

    /**
     * Server-side class names used as RPC service identifiers; Merchant_IM is used only by
     * getImToken on the merchant side.
     */
    public static final String IM_PACKGE = "com.lanvivia.im.api.front.UserImApi";
    public static final String COMPLAINT_PACKGE = "com.lanvivia.im.api.front.ComplaintOptionApi";
    public static final String Merchant_IM = "com.lanvivia.im.api.front.CommonImBaseApi";

    /**
     * The call takes no arguments, so null is posted instead of a parameter map.
     */
    public static Call getComlaintOptionList(final ApiRequestCallBack<IMReportBean> apiRequestCallBack) {
        //封装接口信息
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(COMPLAINT_PACKGE, "getComplaintOption");
        //返回请求
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, null, apiRequestCallBack);
    }

    /**
     * The map is posted as given, so its keys are set entirely by the caller.
     */
    public static Call saveOption(HashMap<String, Object> params, final ApiRequestCallBack<CommonBean> apiRequestCallBack) {
        //封装接口信息
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(COMPLAINT_PACKGE, "saveOption");
        //返回请求
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params, apiRequestCallBack);
    }


    public static Call getImToken(final ApiRequestCallBack<IMTokenBean> apiRequestCallBack) {
        //封装接口信息
        boolean merchant = AppInfoUtil.isMerchant();
        String api;
        if (merchant) {
            api = Merchant_IM;
        } else {
            api = IM_PACKGE;
        }
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(api, "getImToken");
        //返回请求
        HashMap<String, Object> request = new HashMap<>();
        // Merchant requests nest accountType "2" inside a requestData map, while the other side
        // sends an empty user_id at the top level, so the two services get differently shaped
        // bodies.
        if (merchant) {
            //获取商户端IM账号信息
            HashMap<String, Object> requestData = new HashMap<>();
            requestData.put("accountType", "2");
            request.put("requestData", requestData);
        } else {
            request.put("user_id", "");
        }
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, request, apiRequestCallBack);
    }

    public static Call getUserInfo(String userId, final ApiRequestCallBack<IMUserInfoBean> apiRequestCallBack) {
        //封装接口信息
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(IM_PACKGE, "getUserInfo");

        //返回请求
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params, apiRequestCallBack);
    }

    public static Call getAccountInfo(String accountId, final ApiRequestCallBack<IMUserInfoBean> apiRequestCallBack) {
        //封装接口信息
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(IM_PACKGE, "getAccountInfo");

        //返回请求
        HashMap<String, Object> params = new HashMap<>();
        // Unlike getUserInfo, the id is nested as requestData.rongYunId rather than sent as a
        // top-level key, though both results parse into IMUserInfoBean.
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("rongYunId", accountId);
        params.put("requestData", requestData);
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params, apiRequestCallBack);
    }

    /**
     * 判断聊天双方是否可以聊天
     *
     * @param coachUserId
     * @param userId
     * @return
     */
    public static Call isCanChat(String coachUserId, String userId, final ApiRequestCallBack<IsCanChatBean> apiRequestCallBack) {
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(IM_PACKGE, "isCanChat");
        HashMap<String, Object> params = new HashMap<>();
        params.put("coachUserId", coachUserId);
        params.put("userId", userId);
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params, apiRequestCallBack);
    }

    /**
     * 判断聊天双方是否聊过天
     *
     * @param fromUserId
     * @param toUserId
     * @return
     */
    public static Call isFirstTalkAbout(String fromUserId, String toUserId, final ApiRequestCallBack<IsCanChatBean> apiRequestCallBack) {
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(IM_PACKGE, "isFirstTalkAbout");
        HashMap<String, Object> params = new HashMap<>();
        // The ids go out under fromRongYunId and toRongYunId keys, unlike the coachUserId and
        // userId keys isCanChat sends.
        params.put("fromRongYunId", fromUserId);
        params.put("toRongYunId", toUserId);
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params, apiRequestCallBack);

    }

    public static Call unreadNum(final ApiRequestCallBack<IMUnreadBean> apiRequestCallBack) {
        //封装接口信息
        ApiInfoForJsonRpc apiInfoForJsonRpc = new ApiInfoForJsonRpc(IM_PACKGE, "unreadNum", "v2", "app");
        //返回请求
        HashMap<String, Object> request = new HashMap<>();
        request.put("user_id", "");
        return HttpFactory.getInstance().post(apiInfoForJsonRpc, request, apiRequestCallBack);
    }
}
