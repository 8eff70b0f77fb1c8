/*
 * Holds the scene source codes and two static wrappers that post JSON-RPC calls through the shared
 * `HttpFactory`. One wrapper fetches recommended schedules and the other books several schedules
 * at once.
 */
package com.renmera.webview.appoint.api;

import com.common.business.api.ApiInfoForJsonRpc;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.model.CommonResponse;

public class ApiClientHelpAppoint {
    /**
     * `HelpAppointPop` compares its incoming scene id with `COURSE_COMMENT` and always sends
     * `SPORT_SCENE` when batch booking.
     */
    public static final String SPORT_SCENE="00001";//运动现场
    public static final String SIGN_UP="00002";//签到
    public static final String BUY_CARD_SUCCEED="00003";//购卡成功
    public static final String COURSE_COMMENT="00004";//课程评价
    public static final String COURSE_DEPRECATED="00005";//课程停课

    //获取课程推荐预约课程列表
    public static void getScheduleRecommend(CommonRequest<ScheduleRecommendReq> requestData, ApiRequestCallBack<ScheduleRecommendResp> callback){
        // The interface name, method and version together pick the remote call, and the callback
        // receives the parsed `ScheduleRecommendResp`.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc(
                "com.lanvivia.dubbo.lclass.api.front.ScheduleApi",
                "scheduleRecommend", "v2");
        HttpFactory.getInstance().post(apiInfo, requestData, callback);
    }

    //前端批量预约课程
    public static void frontBatchAppoint(CommonRequest<FrontBatchAppointReq> requestData, ApiRequestCallBack<CommonResponse> callback){
        // Same call pattern, but the callback gets only a `CommonResponse`, so only the outcome
        // comes back and no booking details.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc(
                "com.lanvivia.dubbo.lclass.api.front.AppointApi",
                "frontBatchAppoint", "v2");
        HttpFactory.getInstance().post(apiInfo, requestData, callback);
    }


}
