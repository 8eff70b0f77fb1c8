/*
 * Receives OkHttp results, turns them into events stamped with the time of receipt, and posts them
 * to a Handler bound to the main looper, so callbacks run on the UI thread. A failure, a parsed
 * reply and a body that is not valid JSON each become a different message. handleMessage then
 * calls the callback, posts the matching otto event, or sorts the reply code into success, system
 * error or other error. A cancelled call clears the callback, so later results are dropped.
 */
package com.renmera.net.callbackwithtimestamp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmera.net.NetActionConfig;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.callbackwithtimestamp.callbackbean.ResponseCommonEvent;
import com.renmera.net.callbackwithtimestamp.callbackbean.ResponseExceptionJsonFormatEvent;
import com.renmera.net.callbackwithtimestamp.callbackbean.ResponseFailEvent;
import com.renmera.net.event.ENetLib;
import com.renmera.net.handler.ApiResponseHelper;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.xstate.XState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 消息处理类
 */
public class TimeApiResponseHandler extends Handler implements okhttp3.Callback {
    /**
     * Set to null once the call is found cancelled; after that onResponse returns early and the
     * failure branch skips the callback.
     */
    private TimeApiRequestCallBack callBack;
    private Request request;
    private ApiRequest apiRequest;
    private String url;
    /**
     * The request's data params, used here only for debug logging.
     */
    private Object params;
    public static final String TAG = "TimeApiResponseHandler";

    public TimeApiResponseHandler(TimeApiRequestCallBack callBack, Request request, ApiRequest apiRequest) {

        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread OkHttp
        // calls back on.
        super(Looper.getMainLooper());
        this.callBack = callBack;
        this.request = request;
        this.apiRequest = apiRequest;
        this.url = apiRequest.getApiInfo().getUrl();
        this.params = apiRequest.getDataParams();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // A cancelled call posts no message at all, so neither the callback nor the otto bus hears
        // of it.
        if (call.isCanceled()) {
            // 请求被取消，不再回调
            callBack = null;

        } else {
            ResponseFailEvent event = new ResponseFailEvent();
            ENetLib.ExceptionResquestFail resquestFail = new ENetLib.ExceptionResquestFail(apiRequest, null, e, url);
            AnalysisBean analysisBean = new AnalysisBean();
            // The failure time is taken when the failure is reported, before the message is
            // queued.
            analysisBean.setResponseTimeStamp(System.currentTimeMillis());
            event.setAnalysisBean(analysisBean);
            event.setResquestFail(resquestFail);
            // 7：请求失败
            obtainMessage(NetActionConfig.MSG_HANDLER_ON_FAILED, event).sendToTarget();
        }

        if (e != null) {
            LogUtils.i(TAG, "=======================onFailure e = " + e.getMessage());
        }
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The timestamp is taken before the body is read, so it excludes time spent reading and
        // parsing the body.
        long timeStamp = System.currentTimeMillis();
        LogUtils.d("API调用时间戳：", "API-->end:" + timeStamp);
        AnalysisBean analysisBean = new AnalysisBean();
        analysisBean.setResponseTimeStamp(timeStamp);


        // With no callback left, nothing is read, parsed or posted.
        if (callBack == null) {
            return;
        }

        int httpCode = response.code();
        String flowNo = response.header("lk-traceid");
        // The whole body is read into a string once, because it is both logged and parsed.
        String responseBody = response.body().string();

        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "================request url " + url);

            if(params !=null){
                LogUtils.i(TAG, "================request param " + params.toString());
            }
            LogUtils.i(TAG, "================request callback: " + responseBody);
        }
        // Defaults for absent keys: code falls back to TOAST_NUM_MAX, act to -1 and msg to an
        // empty string.
        int code = ApiResponseHelper.TOAST_NUM_MAX;
        int act = -1;
        String msg = "";
        try {
            JSONObject callbackJson = new JSONObject(responseBody);
            if (callbackJson.opt("code") != null) {
                code = callbackJson.optInt("code");
            }
            if (callbackJson.opt("act") != null) {
                act = callbackJson.optInt("act");
            }

            if (callbackJson.opt("errorMessage") != null) {
                msg = callbackJson.optString("errorMessage");
            }

            // msg wins over errorMessage, so a body {"errorMessage":"a","msg":"b"} ends with msg
            // "b".
            if (callbackJson.opt("msg") != null) {
                msg = callbackJson.optString("msg");
            }
            TimeApiResponse apiResponse = TimeApiResponseHelper.getApiResponse(callbackJson, responseBody, code, msg, timeStamp, act, flowNo, httpCode);

            ResponseCommonEvent responseCommonEvent = new ResponseCommonEvent();
            responseCommonEvent.setCommonException(new ENetLib.CommonException(apiRequest, apiResponse));
            responseCommonEvent.setAnalysisBean(analysisBean);
            // 4：正常返回结果
            obtainMessage(NetActionConfig.MSG_HANDLER_RESULT, responseCommonEvent).sendToTarget();


        } catch (Exception e) {
            // A body that fails to parse still gets a response built from the raw text, with
            // whatever code, act and msg were set before the exception.
            TimeApiResponse apiResponse = TimeApiResponseHelper.getApiResponse(null, responseBody, code, msg, timeStamp, act, flowNo, httpCode);
            ResponseExceptionJsonFormatEvent responseExceptionJsonFormatEvent = new ResponseExceptionJsonFormatEvent();
            responseExceptionJsonFormatEvent.setExceptionJsonFormat(new ENetLib.ExceptionJsonFormat(apiRequest, apiResponse, e, url));
            responseExceptionJsonFormatEvent.setAnalysisBean(analysisBean);
            // 6：json格式解析失败
            obtainMessage(NetActionConfig.MSG_HANDLER_EXCEPTION, responseExceptionJsonFormatEvent).sendToTarget();
            e.printStackTrace();
        } finally {
            LogUtils.i(TAG, "==============response close");
            // Closing in finally releases the response whether parsing succeeded or not.
            response.close();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case NetActionConfig.MSG_HANDLER_ON_FAILED:

                // The toast appears only when no network is available; the callback and the otto
                // event follow either way.
                if (msg.obj instanceof ResponseFailEvent) {

                    ResponseFailEvent responseFailEvent = (ResponseFailEvent) msg.obj;
                    long responseTimeStamp = responseFailEvent.getAnalysisBean().getResponseTimeStamp();
                    ENetLib.ExceptionResquestFail resquestFail = responseFailEvent.getResquestFail();
                    if (resquestFail != null) {
                        if (!NetworkStatusHelper.hasNetworkAvailable()) {
                            ToastUtil.showLong("啊哦，网络出问题了，请检查您的网络连接~", XState.getContext());
                        }

                        if (callBack != null) {
                            callBack._onFailureWithResponseTimeStamp(apiRequest, callBack, request,responseFailEvent.getAnalysisBean(), resquestFail);
                        }
                        // 兼容otto监听
                        BusProvider.getInstance().post(new ENetLib.ExceptionResquestFail(apiRequest, null, resquestFail.getException(), url));
                    }
                }

                break;

            case NetActionConfig.MSG_HANDLER_RESULT:

                if (msg.obj instanceof ResponseCommonEvent) {

                    ResponseCommonEvent responseCommonEvent = (ResponseCommonEvent) msg.obj;
                    ENetLib.CommonException commonException = responseCommonEvent.getCommonException();
                    // Only TimeApiResponse replies reach handleResult; any other response type is
                    // dropped.
                    if (commonException.getApiResponse() instanceof TimeApiResponse) {
                        handleResult(commonException,responseCommonEvent.getAnalysisBean());
                    }
                }
                break;

            case NetActionConfig.MSG_HANDLER_EXCEPTION:
                if (msg.obj instanceof ResponseExceptionJsonFormatEvent) {
                    ResponseExceptionJsonFormatEvent responseExceptionJsonFormatEvent = (ResponseExceptionJsonFormatEvent) msg.obj;
                    ENetLib.ExceptionJsonFormat exceptionJsonFormat = responseExceptionJsonFormatEvent.getExceptionJsonFormat();
                    if (exceptionJsonFormat != null) {
                        // The otto event is posted before the callback's error path runs.
                        BusProvider.getInstance().post(exceptionJsonFormat);
                        TimeApiResponseHelper.dealWithError(callBack, apiRequest, exceptionJsonFormat.getApiResponse(),responseExceptionJsonFormatEvent.getAnalysisBean());
                    }
                }

                break;

            default:

                break;

        }
    }

    /**
     * In debug builds an exception from dealWith propagates. Otherwise it is posted as an
     * ExceptionJsonParse carrying the callback's target type, and the reply is sent down the error
     * path instead.
     */
    private void handleResult(ENetLib.CommonException commonException, AnalysisBean analysisBean) {
        if (commonException != null && commonException.getApiResponse() != null) {
            ApiResponse apiResponse = commonException.getApiResponse();
            int code = apiResponse.getCode();
            // debug环境下不捕获异常
            if(SdkConfig.isDebug()){
                dealWith(apiResponse, code, analysisBean);
            }else{
                try {
                    dealWith(apiResponse, code, analysisBean);
                } catch (Exception e) {

                    ENetLib.ExceptionJsonParse exceptionJsonParse = new ENetLib.ExceptionJsonParse(apiRequest, apiResponse, url, callBack.mType, e);
                    // 兼容otto监听
                    BusProvider.getInstance().post(exceptionJsonParse);
                    TimeApiResponseHelper.dealWithError(callBack, apiRequest, apiResponse,analysisBean);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The reply code selects one of three helper paths, tested in order: success first, then
     * system error, and any other code is treated as an ordinary error.
     */
    private void dealWith(ApiResponse apiResponse, int code, AnalysisBean analysisBean) {

        if (TimeApiResponseHelper.isSuccess(code)) {
            TimeApiResponseHelper.dealWithSuccess(callBack, apiRequest, apiResponse,analysisBean);
        } else if (TimeApiResponseHelper.isSystemError(code)) {
            TimeApiResponseHelper.dealWithSystemError(callBack, apiRequest, apiResponse,analysisBean);
        } else {
            TimeApiResponseHelper.dealWithError(callBack, apiRequest, apiResponse,analysisBean);
        }
    }

}
