/*
 * Receives OkHttp results on the network thread, turns each body into an ApiResponse, and hands it
 * to the main thread as a Message. There, handleMessage routes the result to ApiResponseHelper as
 * success, system error or general error. onFailure and onResponse only parse and post; the
 * callback itself is invoked only from handleMessage. The callBack field is shared by both sides:
 * onFailure clears it when the call is cancelled, and onResponse then stops before reading the
 * body. Responses from hosts other than the two listed CDN hosts also pass their Date header to
 * OnlineTimeManager.
 */
package com.renmera.net.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.NetActionConfig;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.event.ENetLib;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.time.OnlineTimeManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.xstate.XState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求handler
 */
public class ApiResponseHandler extends Handler implements okhttp3.Callback {
    public final static String TAG = "ApiResponseHandler";
    protected ApiRequestCallBack callBack;
    protected ApiRequest apiRequest;
    protected Request request;
    /**
     * url and params are copied from apiRequest once, in the constructor, and reused for debug
     * logging and for the events built on failure.
     */
    protected String url;
    protected Object params;


    public ApiResponseHandler(ApiRequestCallBack callBack, Request request, ApiRequest apiRequest) {
        // Using the main Looper means handleMessage, and so every callBack invocation, runs on the
        // main thread, whichever thread built this handler.
        super(Looper.getMainLooper());
        this.callBack = callBack;
        this.request = request;
        this.apiRequest = apiRequest;
        url = apiRequest.getApiInfo().getUrl();
        params = apiRequest.getDataParams();
    }

    /**
     * http 请求失败
     *
     * @param e
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        // A cancelled call drops the callback and sends no message, so the caller is not notified;
        // the null callBack also makes a later onResponse return early.
        if (call.isCanceled()) {// 被取消
            callBack = null;
        } else {
            // The failure is wrapped with a null response and handed to handleMessage on the main
            // thread.
            obtainMessage(NetActionConfig.MSG_HANDLER_ON_FAILED, new ENetLib.ExceptionResquestFail(apiRequest, null, e, url)).sendToTarget();
        }
        if (e != null) {
            LogUtils.i(TAG, "=======================onFailure e = " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null){
            Request request = response.request();
            //判断是不是cdn，是的话不处理
            boolean ifFromCdn = false;
            // Hosts are compared case-insensitively; responses from the two listed hosts are
            // excluded from clock syncing.
            if (request != null && request.url() != null && request.url().host() != null) {
                String host = request.url().host();
                if ("cdn.vendor.example".equalsIgnoreCase(host)
                        || "img.vendor.example".equalsIgnoreCase(host)) {
                    ifFromCdn = true;
                }
            }
            if (!ifFromCdn){
                String date = response.header("Date");
                if (!TextUtils.isEmpty(date)) {
                    try {
                        long time = OnlineTimeManager.parseHttpHeaderDate(date);
                        // Only hosts ending with this suffix sync the clock, and a Date header
                        // that fails to parse is caught here, so the response is still processed
                        // below.
                        if (request.url().host().endsWith("vendor.example")) {
                            OnlineTimeManager.syncTime(time);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (callBack == null)// 被取消了
            return;

        // A response without a body produces no message, so neither the success callback nor the
        // error callback runs for it.
        if (response.body() == null)
            return;
        final int httpStatus = response.code();
        final String logId = response.header("lk-traceid");
        final String str = response.body().string();
        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "================request url \n " + url + (apiRequest.getApiInfo().getUrlPackageMap() == null ? "" : apiRequest.getApiInfo().getUrlPackageMap().toString()));
            if (params != null) {
                LogUtils.i(TAG, "================request param \n" + params.toString());
            }

            LogUtils.i(TAG, "================request callback:  \n" + str);
        }
        // Default used when the JSON has no code field: 199999 is in the toast range, and it is
        // neither 0 nor 200 nor negative, so dealWith sends it to dealWithError.
        int code = ApiResponseHelper.TOAST_NUM_MAX;
        // 系统 未定义异常，可能系统自定义异常
        String resultMessage = "";
        String msg = "";

        // -1 stands for "no act field". dealWithError takes the action path only when act is 0 or
        // more, so -1 keeps the code-and-message path.
        int act = -1;

        try {
            JSONObject jo = new JSONObject(str);
            if (jo.opt("code") != null)
                code = jo.optInt("code");
            resultMessage = "";
            msg = "";

            if (jo.opt("act") != null) {
                act = jo.optInt("act");
            }

            String isMandatoryUpdate = ""; // 添加APP强制更新标识
            if (jo.opt("errorMessage") != null)
                resultMessage = jo.optString("errorMessage");

            if (jo.opt("msg") != null)
                msg = jo.optString("msg");

            if (jo.opt("isMandatoryUpdate") != null)
                isMandatoryUpdate = jo.optString("isMandatoryUpdate");

            ApiResponse apiRseponse = null;
            // Any non-empty isMandatoryUpdate selects the update overload, which copies msg into
            // the result message and never reads errorMessage.
            if (StringUtils.isEmpty(isMandatoryUpdate))
                apiRseponse = ApiResponseHelper.getApiResponse(jo, str, code, msg, resultMessage, act, logId, httpStatus);
            else
                // 处理强制更新
                apiRseponse = ApiResponseHelper.getApiResponse(jo, str, code, msg, act, isMandatoryUpdate, logId, httpStatus);

            // 交给主线程处理返回结果
            obtainMessage(NetActionConfig.MSG_HANDLER_RESULT, new ENetLib.CommonException(apiRequest, apiRseponse)).sendToTarget();
        } catch (Exception e) {
            // Reached when the body is not valid JSON, or when building the response throws. The
            // response keeps the raw string and whatever code, msg and act were read before the
            // exception, with no parsed data.
            ApiResponse apiRseponse = ApiResponseHelper.getApiResponse(null, str, code, msg, act, logId, httpStatus);
            obtainMessage(NetActionConfig.MSG_HANDLER_EXCEPTION, new ENetLib.ExceptionJsonFormat(apiRequest, apiRseponse, e, url)).sendToTarget();
            e.printStackTrace();
        } finally {
            LogUtils.i(TAG, "==============response close");
            // Runs after the try and catch on both the success and the exception path, releasing
            // the response once its body string has been read.
            response.close();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // On this path the no-network toast is shown in addition to the callback and the bus
            // event, not instead of them.
            case NetActionConfig.MSG_HANDLER_ON_FAILED:
                // 请求失败
                ENetLib.ExceptionResquestFail exceptionResquestFail = (ENetLib.ExceptionResquestFail) msg.obj;
                if (exceptionResquestFail != null) {
                    if (!NetworkStatusHelper.hasNetworkAvailable())
                        ToastUtil.showLong("啊哦，网络出问题了，请检查您的网络连接~", XState.getContext());
                    if (callBack != null)
                        callBack._onFailure(apiRequest, callBack, request, exceptionResquestFail);

                    // A new event is posted to the bus rather than the message object itself; it
                    // carries the same request, exception and url.
                    BusProvider.getInstance().post(new ENetLib.ExceptionResquestFail(apiRequest, null, exceptionResquestFail.getException(), url));
                }
                break;
            case NetActionConfig.MSG_HANDLER_RESULT:
                // 最外层异常处理，需要异步回调处理，不能放到okhttp子线程处理
                handleResult((ENetLib.CommonException) msg.obj);
                break;
            case NetActionConfig.MSG_HANDLER_EXCEPTION:
                // json解析异常
                ENetLib.ExceptionJsonFormat exceptionJsonFormat = (ENetLib.ExceptionJsonFormat) msg.obj;
                if (exceptionJsonFormat != null) {
                    // Bus listeners get the format event first; the callback's error handling runs
                    // after it.
                    BusProvider.getInstance().post(exceptionJsonFormat);
                    ApiResponseHelper.dealWithError(callBack, apiRequest, exceptionJsonFormat.getApiResponse());
                }
                break;
        }
    }

    /**
     * 处理回调结果
     *
     * @param commonException
     */
    private void handleResult(ENetLib.CommonException commonException) {
        // A null event or a null response is ignored, so no callback fires.
        if (commonException != null && commonException.getApiResponse() != null) {
            ApiResponse response = commonException.getApiResponse();
            int code = response.getCode();
            // An exception from dealWith, including one thrown by the caller's success callback,
            // is posted as a parse event and then sent to dealWithError. As a result, _onError can
            // follow a _onSuccess that threw.
            try {
                dealWith(response, code);
            } catch (Exception e) {
                BusProvider.getInstance().post(
                        new ENetLib.ExceptionJsonParse(apiRequest, response, url, callBack.mType, e));
                ApiResponseHelper.dealWithError(callBack, apiRequest, response);
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理请求结果
     *
     * @param response
     * @param code
     */
    protected void dealWith(ApiResponse response, int code) {
        // The success test must come first, because 200 is also positive. Examples: code 200 leads
        // to success, -5 to a system error, and 1001 to a general error.
        if (ApiResponseHelper.isSuccess(code))
            ApiResponseHelper.dealWithSuccess(callBack, apiRequest, response);
        else if (ApiResponseHelper.isSystemError(code))
            ApiResponseHelper.dealWithSystemError(callBack, apiRequest, response);
        else
            ApiResponseHelper.dealWithError(callBack, apiRequest, response);
    }
}
