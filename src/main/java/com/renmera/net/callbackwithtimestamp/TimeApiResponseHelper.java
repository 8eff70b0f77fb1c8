/*
 * Turns a raw API result into callback calls that also carry an AnalysisBean. getApiResponse
 * builds a TimeApiResponse from already parsed fields. dealWithSuccess turns the body string into
 * whatever type the callback asks for. The two error paths run the inherited action or code
 * handling before they report failure. Every handler here returns silently when the callback or
 * the response is null, so the caller then gets no callback at all.
 */
package com.renmera.net.callbackwithtimestamp;

import android.text.TextUtils;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.handler.ApiResponseHelper;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.xstate.XState;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeApiResponseHelper extends ApiResponseHelper {

    /**
     * Copies each argument into a new TimeApiResponse, with msg written both as msg and as
     * resultmessage so readers of either getter see the same text.
     */
    public static TimeApiResponse getApiResponse(JSONObject data, String strData, int code, String msg, long responseTimeStamp, int act, String traceId, int status) {
        TimeApiResponse apiResponse = new TimeApiResponse();
        apiResponse.setStrData(strData);
        apiResponse.setData(data);
        apiResponse.setCode(code);
        apiResponse.setMsg(msg);
        apiResponse.setAct(act);
        apiResponse.setResultmessage(msg);
        apiResponse.setResponseTimeStamp(responseTimeStamp);
        apiResponse.setTraceId(traceId);
        apiResponse.setStatus(status);
        return apiResponse;
    }


    /**
     * Picks the payload form by comparing callBack.mType by identity against the String and
     * JSONObject classes; any other type goes through JsonUtils.deserialize, and the resulting
     * object is passed on as returned.
     */
    public static void dealWithSuccess(TimeApiRequestCallBack callBack, ApiRequest apiRequest, ApiResponse apiResponse, AnalysisBean responseAnalysisBean) {
        if (callBack == null || apiResponse == null) return;
        String strData = apiResponse.getStrData();

        //empty body: nothing to deliver
        if (TextUtils.isEmpty(strData)) return;

        //callback by type
        if (callBack.mType == String.class) {
            //if type is String.class, don't need deserialize
            callBack._onSuccessWithResponseTimeStamp(apiRequest, apiResponse, strData, responseAnalysisBean);

        } else if (callBack.mType == JSONObject.class) {
            // A body that is not valid JSON is logged and reported through the error callback.
            try {
                //if type is JSONObject.class, don't need deserialize
                JSONObject jsonObject = new JSONObject(strData);
                callBack._onSuccessWithResponseTimeStamp(apiRequest, apiResponse, jsonObject, responseAnalysisBean);
            } catch (JSONException ex) {
                // A malformed body on the JSONObject path becomes an error callback carrying the
                // same response and AnalysisBean, so the caller still gets exactly one callback.
                LogUtils.e("ApiResponseHelper", "=============dealWithSuccess ex = " + ex);
                callBack._onErrorWithResponseTimeStamp(apiRequest, apiResponse, responseAnalysisBean);
            }

        } else {
            Object object = JsonUtils.deserialize(strData, callBack.mType);
            callBack._onSuccessWithResponseTimeStamp(apiRequest, apiResponse, object, responseAnalysisBean);
        }
    }


    /**
     * An act above zero chooses dealWithByAction, otherwise dealWithByCode. The threshold differs
     * from dealWithError: act 0 takes the code path here but the action path there. The error
     * callback fires after either branch.
     */
    public static void dealWithSystemError(TimeApiRequestCallBack callBack, ApiRequest apiRequest, ApiResponse apiResponse, AnalysisBean responseAnalysisBean) {
        if (callBack == null || apiResponse == null) return;

        //step: deal by action if present, otherwise by code
        if (apiResponse.getAct() > 0) {
            dealWithByAction(null, apiRequest, apiResponse);
        } else {
            dealWithByCode(null, apiResponse);
        }

        callBack._onErrorWithResponseTimeStamp(apiRequest, apiResponse, responseAnalysisBean);
    }


    public static void dealWithError(TimeApiRequestCallBack callBack, ApiRequest apiRequest, ApiResponse apiResponse, AnalysisBean responseAnalysisBean) {
        if (callBack == null || apiResponse == null) return;

        //step: errorCode with action deal
        if (apiResponse.getAct() >= 0) {
            dealWithByAction(null, apiRequest, apiResponse);
        } else {
            //step: errorCode with resultMessage deal, toast only when the api and the code allow it
            int errorCode = apiResponse.getCode();
            String resultmessage = apiResponse.getResultmessage();
            // A toast needs the ApiInfo flag, needShowTost(errorCode) returning true and a
            // non-empty resultmessage; for example, an empty message shows nothing even when both
            // flags allow it.
            boolean needShowTost = apiRequest.getApiInfo().isNeedTost();
            if (needShowTost) {
                if (needShowTost(errorCode) && !TextUtils.isEmpty(resultmessage)) {
                    ToastUtil.showLong(resultmessage, XState.getContext());
                }
            }

        }

        // Reached from both branches, so the caller gets its error callback after any action
        // handling or toast.
        callBack._onErrorWithResponseTimeStamp(apiRequest, apiResponse, responseAnalysisBean);

    }


}
