/*
 * Wraps the merchant app's remote calls for messages, announcements, store switching and store IoT
 * devices. Each static method builds an ApiInfoForJsonRpc naming a service class, a method and
 * version "v2", puts its parameters in a requestData map inside a post body, sometimes adds a page
 * map or an empty top-level field, and passes the body with the caller's typed callback to
 * HttpFactory.getInstance().post. The okhttp Call from that post is returned unchanged. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.lanvivia.merchant.api;

import android.text.TextUtils;

import com.common.business.api.ApiInfoForJsonRpc;
import com.common.business.bean.BaseBean;
import com.lanvivia.merchant.main.message.bean.MerchantInfoBean;
import com.lanvivia.merchant.main.message.bean.MessageListResponse;
import com.lanvivia.merchant.main.message.bean.MessageTagResponse;
import com.lanvivia.merchant.main.message.bean.MessageTypeResponse;
import com.lanvivia.merchant.main.message.bean.NoticeLatestId;
import com.lanvivia.merchant.main.message.bean.NoticeListBean;
import com.lanvivia.merchant.main.message.bean.UnReadNumResponse;
import com.renmera.exerciseplan.feature.sportdata.StoreDeviceBean;
import com.renmera.fitness.interceptor.AddEntranceBean;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class ApiMessage {

    /**
     * 获取消息类型列表
     *
     * @param requestCallBack
     */
    public static Call queryMessageTypeList(ApiRequestCallBack<MessageTypeResponse> requestCallBack) {
        // No parameters are needed, yet an empty requestData map still goes in the body; every
        // method here sends requestData, even when it is empty.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "queryMessageTypeList", "v2");
        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestObj = new HashMap<>();
        postBody.put("requestData", requestObj);
        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 获取消息列表
     * @param currentPage 当前页码
     * @param pageSize  每页条数
     * @param requestData 请求参数
     * @param requestCallBack
     * @return
     */
    public static Call queryMessagePage(int currentPage, int pageSize, HashMap<String, Object> requestData, ApiRequestCallBack<MessageListResponse> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "queryMessagePage", "v2");

        Map<String, Object> postBody = new HashMap<>();
        // The caller's map is put in by reference; a null map is stored as a null value, since
        // HashMap accepts nulls.
        postBody.put("requestData", requestData);

        // Paging sits beside requestData, not inside it; page 2 with pageSize 20 gives page =
        // {currentPage: 2, pageSize: 20}. Neither number is checked here.
        Map<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("currentPage", currentPage);
        pageInfo.put("pageSize", pageSize);
        postBody.put("page", pageInfo);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 获取消息标签
     * @param messageType 消息类型
     * @param requestCallBack
     * @return
     */
    public static Call queryMessageTags(String messageType, ApiRequestCallBack<MessageTagResponse> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "queryMessageTags", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestBody = new HashMap<>();
        // messageType is put even when null or empty, unlike the update methods below, which leave
        // the key out in that case.
        requestBody.put("messageType", messageType);
        postBody.put("requestData", requestBody);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 获取当前店铺可切换的店铺
     * @param requestCallBack
     * @return
     */
    public static Call listStoreInfo(ApiRequestCallBack<MerchantInfoBean> requestCallBack) {
        // Calls an organization service instead of the message service, again with an empty
        // requestData.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.portal.api.organization.OrganizationRpcApi", "listStoreInfo", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 消息已读
     * @param messageId
     * @param requestCallBack
     * @return
     */
    public static Call updateMessageReadStatus(String messageId, ApiRequestCallBack<String> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "updateMessageReadStatus", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        // The key is only added for a non-null, non-empty id; otherwise the request still goes
        // out, with an empty requestData.
        if (!TextUtils.isEmpty(messageId)) requestData.put("messageId", messageId);
        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 更新消息已处理状态
     *
     * @return
     * @param messageId
     */
    public static Call updateMessageHandleStatus(String messageId, ApiRequestCallBack<String> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "updateMessageHandleStatus", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        // Same guard as in updateMessageReadStatus: an empty messageId leaves requestData empty
        // rather than failing.
        if (!TextUtils.isEmpty(messageId)) requestData.put("messageId", messageId);
        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 根据消息类型统计未读总数
     */
    public static Call queryMessageUnreadNumByType(String storeId, ApiRequestCallBack<UnReadNumResponse> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "queryMessageUnreadNumByType", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        // storeId is sent as given, even null; the type is fixed to "appraise" on the next line,
        // so callers cannot choose which type is counted.
        requestData.put("storeId", storeId);
        requestData.put("messageType", "appraise");
        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 更新所有消息已读
     *
     * @param messageType
     * @param apiRequestCallBack
     * @return
     */
    public static Call updateAllMessageReadStatus(String messageType, ApiRequestCallBack<String> apiRequestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.MerchantMessageApi", "updateAllMessageReadStatus", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        // As in the single-message updates, a null or empty messageType leaves the key out.
        if (!TextUtils.isEmpty(messageType)) requestData.put("messageType", messageType);
        postBody.put("requestData", requestData);
        // passId goes at the top level of the body, next to requestData, as an empty string.
        postBody.put("passId", "");

        return HttpFactory.getInstance().post(apiInfo, postBody, apiRequestCallBack);
    }

    /**
     * 获取后台公告列表
     *
     * @param currentPage 当前页
     * @param requestCallBack
     * @return
     */
    public static Call queryNoticeList(int currentPage, final ApiRequestCallBack<NoticeListBean> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.front.AnnouncementFrontApi", "queryAnnouncementList", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        postBody.put("requestData", requestData);

        // Unlike queryMessagePage, the page size is fixed at 20 and only the page number comes
        // from the caller.
        Map<String, Object> page = new HashMap<>();
        page.put("currentPage", currentPage);
        page.put("pageSize", 20);

        postBody.put("page", page);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 查询最新的公告ID
     * @param requestCallBack
     * @return
     */
    public static Call queryLatestNoticeId(final ApiRequestCallBack<NoticeLatestId> requestCallBack) {
        // Takes no parameters; sends an empty requestData to the announcement service.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.merchant.api.front.AnnouncementFrontApi", "queryLatestAnnouncementId", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 查询门店绑定设备
     * @param storeId
     * @param requestCallBack
     * @return
     */
    public static Call queryStoreDevice(String storeId, ApiRequestCallBack<StoreDeviceBean> requestCallBack) {
        // The device methods target IoT services rather than the message service; storeId is not
        // checked for null.
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.iot.web.DeviceWebApi", "queryStoreDevice", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("storeId", storeId);
        postBody.put("requestData", requestData);
        // userId is a top-level empty string here, not part of requestData; bindStoreDevice sends
        // the same.
        postBody.put("userId", "");

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }
    /**
     * Binds a device to a store: the four caller values go into requestData unchecked, a fixed
     * deviceType is added, and the callback receives a BaseBean wrapping a Boolean.
     */
    public static Call bindStoreDevice(String storeId, String deviceAlias, String deviceId, String supplierId, final ApiRequestCallBack<BaseBean<Boolean>> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.iot.web.DeviceWebApi", "bindStoreDevice", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("storeId", storeId);
        requestData.put("deviceAlias", deviceAlias);
        requestData.put("deviceId", deviceId);
        requestData.put("supplierId", supplierId);
        // deviceType is always the string "1", so callers cannot bind any other type through this
        // method.
        requestData.put("deviceType", "1");

        postBody.put("requestData", requestData);
        postBody.put("userId", "");

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 生成绑定门禁的二维码
     * @param storeId
     * @param requestCallBack
     * @return
     */
    public static Call createBindingDoorQrcode(String storeId, final ApiRequestCallBack<AddEntranceBean> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.iot.api.DevicesBaseApi", "createBindingDoorQrcode", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("storeId", storeId);
        // A fresh Random is created on each call and the serial is not kept locally, so each call
        // asks for a code with a new serial.
        Random r = new Random();
        // nextInt(900000000) returns 0 to 899999999, so the serial runs from 100000000 to
        // 999999999 and always has nine digits; e.g. 42 gives 100000042. The long literal makes
        // the sum a boxed Long.
        requestData.put("qrcodeSerial", (100000000L + r.nextInt(900000000)));

        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }

    /**
     * 解绑设备
     * @param devicesCode
     * @param requestCallBack
     * @return
     */
    public static Call unbindingDoor(String devicesCode, final ApiRequestCallBack<BaseBean<Boolean>> requestCallBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.dubbo.iot.api.DevicesBaseApi", "unbindingDoor", "v2");

        Map<String, Object> postBody = new HashMap<>();
        Map<String, Object> requestData = new HashMap<>();
        // The key here is devicesCode, not the deviceId used when binding.
        requestData.put("devicesCode", devicesCode);

        postBody.put("requestData", requestData);

        return HttpFactory.getInstance().post(apiInfo, postBody, requestCallBack);
    }
}
