/*
 * Builds a flat JSONObject of resource-state fields and sends it through ThirdLog, either as a
 * "ResourceStateClick" track event or as a "ResourceStateExposure" exposure tied to a target view.
 * Both entry points share buildJsonObject and first log the JSON through LogUtils.e under the tag
 * "ViewExposure". Type and put type are always passed to the object, and rank is always written.
 * Module, id, name and url appear only when non-empty.
 */
package com.renmera.log

import android.text.TextUtils
import android.view.View
import com.renmera.sdk.common.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

object ViewExposureLogUtils {
    /**
     *
     * @param resource_state_type
     * 资源状态分类

     * @param resource_state_put_type
     * 投放类型：暂定：banner—首页banner图、promotion—促销、  tag-标签、usermark-用户标识、badge-功能补丁、privacy-隐私授权弹窗、error-错误、empty- 空、msgpop-消息弹窗。
     *
     *
     *  @param resource_state_module
     * 首页banner图：1
     * 促销：2
     * 标签：3
     * 用户标识：4
     * 功能补丁：5
     * 隐私授权弹窗：6
     * 错误：7
     * 空：8
     * 消息弹窗：9
     * 暂定  必填
     * @param resource_state_id
     * 资源状态ID：暂定  必填
     * @param resource_state_name
     * 资源状态名称：
     * :]3、 当resource_state_type=banner时，resource_state_name记录banner的title名称
     * :]如果title不存在用sourceCode代替

     * :]3、 当resource_state_type=promotion时，resource_state_name记录活动名称活动name
     * :]如果活动name不存在用actCode代替
     * @param resource_state_rank
     * 对于banner类记录的是位置，其他类型取方案上传参数
     * @param resource_state_url
     * 对于banner类记录的是url，其他类型取方案上传参数
     */
    fun clickLog(
        resource_state_type: String?,
        resource_state_put_type: String?,
        resource_state_module: String? = "",
        resource_state_id: String?,
        resource_state_name: String? = "",
        resource_state_rank: Int = 1,
        resource_state_url: String? = ""
    ) {
        // The "" defaults for module, name and url mean that callers who omit them get no such
        // keys in the JSON; rank defaults to 1.
        val jsonObject = buildJsonObject(
            resource_state_type, resource_state_put_type,
            resource_state_module, resource_state_id, resource_state_name, resource_state_rank, resource_state_url
        )
        LogUtils.e(TAG, jsonObject.toString())
        // Click events carry no view, unlike exposureLog, which passes the target view along.
        ThirdLog.logTrack("ResourceStateClick", jsonObject)
    }


    /**
     *
     * @param targetView
     * 需要监听的 view
     * @param resource_state_type
     * 与ap 确定 位置类型和传参 详情看 对接文档
     *
     *
     *  @param resource_state_module
     * 首页banner图：1
     * 促销：2
     * 标签：3
     * 用户标识：4
     * 功能补丁：5
     * 隐私授权弹窗：6
     * 错误：7
     * 空：8
     * 消息弹窗：9
     * 暂定  必填
     * @param resource_state_id
     * 资源状态ID：暂定  必填
     * @param resource_state_name
     * 资源状态名称：
     * :]3、 当resource_state_type=banner时，resource_state_name记录banner的title名称
     * :]如果title不存在用sourceCode代替

     * :]3、 当resource_state_type=promotion时，resource_state_name记录活动名称活动name
     * :]如果活动name不存在用actCode代替
     * @param resource_state_rank
     * 对于banner类记录的是位置，其他类型取方案上传参数
     * @param resource_state_url
     * 对于banner类记录的是url，其他类型取方案上传参数
     */
    fun exposureLog(
        targetView: View?,
        resource_state_type: String?,
        resource_state_put_type: String?,
        resource_state_module: String? = "",
        resource_state_id: String?,
        resource_state_name: String? = "",
        resource_state_rank: Int = 1,
        resource_state_url: String? = ""
    ) {
        val jsonObject = buildJsonObject(
            resource_state_type, resource_state_put_type,
            resource_state_module, resource_state_id, resource_state_name, resource_state_rank, resource_state_url
        )
        LogUtils.e(TAG, jsonObject.toString())
        // The target view is passed through as given, including null, to
        // ThirdLog.viewExposureTrack.
        ThirdLog.viewExposureTrack(targetView, "ResourceStateExposure", jsonObject)
    }

    /**
     * Shared by both entry points when the built JSON is logged.
     */
    private const val TAG = "ViewExposure"

    private fun buildJsonObject(
        resource_state_type: String?, resource_state_put_type: String?,
        resource_state_module: String? = "",
        resource_state_id: String?,
        resource_state_name: String? = "",
        resource_state_rank: Int = 1,
        resource_state_url: String? = ""
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null type or
            // put type leaves no key at all.
            jsonObject.put("resource_state_type", resource_state_type)
            jsonObject.put("resource_state_put_type", resource_state_put_type)

            if (!TextUtils.isEmpty(resource_state_module)) {
                jsonObject.put("resource_state_module", resource_state_module)
            }
            if (!TextUtils.isEmpty(resource_state_id)) {
                jsonObject.put("resource_state_id", resource_state_id)
            }
            if (!TextUtils.isEmpty(resource_state_name)) {
                jsonObject.put("resource_state_name", resource_state_name)
            }
            // Rank is written even when it is the default of 1.
            jsonObject.put("resource_state_rank", resource_state_rank)
            if (!TextUtils.isEmpty(resource_state_url)) {
                jsonObject.put("resource_state_url", resource_state_url)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

}
