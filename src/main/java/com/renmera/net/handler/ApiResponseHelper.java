/*
 * Classifies the numeric code and act fields of an ApiResponse and dispatches each outcome. A
 * success body is converted to the type the callback declares. An error posts an event on the bus,
 * shows a filtered toast, or both, and then the callback's _onError runs. ApiResponseHandler
 * builds responses through the getApiResponse overloads on the network thread and calls the
 * dealWith methods on the main thread. The code ranges are public static fields.
 * apiToastFilterConfig is a single static shared by all requests, and toastFilter reads it each
 * time a toast is about to be shown.
 */
package com.renmera.net.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ErrorActionEnum;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.net.event.ENetLib;
import com.renmera.net.model.ApiToastFilterConfig;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.xstate.XState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseHelper {
    public final static String TAG = "ApiResponseHelper";
    /**
     * When this is null, toastFilter applies no whitelist, page list or keyword list, and only the
     * letter check remains. It is assigned from outside this class.
     */
    public static ApiToastFilterConfig apiToastFilterConfig;

    /**
     * [200000,299999]表示 无参Toast
     */
    public static int TOAST_NO_NUM_MIN = 200000;
    /**
     * These bounds are mutable statics. needShowTost reads them at call time, so changing them
     * affects every later response.
     */
    public static int TOAST_NO_NUM_MAX = 299999;

    /**
     * [199999,1]表示 有参Toast 直接显示
     */
    public static int TOAST_NUM_MIN = 1;
    /**
     * ApiResponseHandler also uses this as the default code when the JSON has no code field.
     */
    public static int TOAST_NUM_MAX = 199999;

    public static int API_SUCCESS = 0;

    /**
     * 是否需要Toast提示（有参Toast区间）
     *
     * @param code
     * @return
     */
    public static boolean needShowTost(int code) {
        // The bounds are inclusive: codes 1 and 199999 show a toast, while 0 and 200000 do not.
        return code >= TOAST_NUM_MIN && code <= TOAST_NUM_MAX;
    }

    /**
     * 如果是业务/服务异常
     *
     * @param code
     * @return true--业务/服务异常
     */
    public static boolean isBusinessError(int code) {
        // 200 also satisfies this test, which is why dealWith in ApiResponseHandler checks
        // isSuccess first.
        return code > 0;
    }


    /**
     * 如果是系统级别异常
     *
     * @param code
     * @return true -- 系统异常
     */
    public static boolean isSystemError(int code) {
        return code < 0;
    }

    /**
     * 请求成功
     *
     * @param code
     * @return
     */
    public static boolean isSuccess(int code) {
        // Only two values count as success, 0 and 200; any other code, such as 201, does not.
        return code == 0 || 200 == code;
    }

    /**
     * 请求成功处理
     *
     * @param apiRequestCallBack
     * @param apiRequest
     * @param apiResponse
     */
    public static void dealWithSuccess(ApiRequestCallBack apiRequestCallBack, ApiRequest apiRequest, ApiResponse apiResponse) {
        // An empty body string calls nothing, neither success nor error. A JSONException for a
        // JSONObject type is logged and then routed to the error callback.
        if (apiRequestCallBack != null && apiResponse != null) {
            String str = apiResponse.getStrData();
            if (TextUtils.isEmpty(str))
                return;
            // mType is compared by identity and picks the result form: the raw string, a
            // JSONObject, or any other type deserialized through JsonUtils.
            if (apiRequestCallBack.mType == String.class)
                apiRequestCallBack._onSuccess(apiRequest, apiResponse, str);
            else if (apiRequestCallBack.mType == JSONObject.class) {
                try {
                    JSONObject jo = new JSONObject(str);
                    apiRequestCallBack._onSuccess(apiRequest, apiResponse, jo);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "=============dealWithSuccess ex = " + e);
                    apiRequestCallBack._onError(apiRequest, apiResponse);
                }
            } else
                apiRequestCallBack._onSuccess(apiRequest, apiResponse, JsonUtils.deserialize(str, apiRequestCallBack.mType));
        }
    }

    /**
     * 请求系统错误处理
     *
     * @param apiRequestCallBack
     * @param apiRequest
     * @param apiResponse
     */
    public static void dealWithSystemError(ApiRequestCallBack apiRequestCallBack, ApiRequest apiRequest, ApiResponse apiResponse) {
        if (apiRequestCallBack != null && apiResponse != null) {
            // Unlike dealWithError, an act of 0 here falls to the code-based dispatch; only a
            // positive act is handled by action.
            if (apiResponse.getAct() > 0)
                dealWithByAction(apiRequestCallBack, apiRequest, apiResponse);
            else
                dealWithByCode(apiRequestCallBack, apiResponse);

            // Called after the action or code dispatch, whichever branch ran.
            apiRequestCallBack._onError(apiRequest, apiResponse);
        }
    }

    /**
     * 请求有错误时
     *
     * @param apiRequestCallBack
     * @param apiRequest
     * @param apiResponse
     */
    public static void dealWithError(ApiRequestCallBack apiRequestCallBack, ApiRequest apiRequest, ApiResponse apiResponse) {
        if (apiRequestCallBack != null && apiResponse != null) {
            // act is -1 when the body has none, so only an explicit act of 0 or more takes the
            // action path. For example, act -1 with code 1001 goes to the toast branch.
            if (apiResponse.getAct() >= 0)
                dealWithByAction(apiRequestCallBack, apiRequest, apiResponse);
            else {
                int code = apiResponse.getCode();
                String resultMessage = apiResponse.getResultmessage();
                // A non-empty msg replaces errorMessage as the toast text.
                if (!TextUtils.isEmpty(apiResponse.getMsg()))
                    resultMessage = apiResponse.getMsg();

                // Both the per-API flag and the code range must allow a toast. For example, code
                // 200001 is outside 1..199999, so nothing is shown.
                if (apiRequest.getApiInfo().isNeedTost() && needShowTost(code)) {
                    if (!TextUtils.isEmpty(resultMessage)) {
                        toastFilter(apiRequest, resultMessage, XState.getContext());
                    }
                }
            }

            apiRequestCallBack._onError(apiRequest, apiResponse);
        }
    }

    /**
     * 初始化ApiResponse 返回数据为JsonData的形式
     *
     * @param res
     * @param strData
     * @param code
     * @param resultMessage
     * @param logId
     * @param httpStatus
     */
    public static ApiResponse getApiResponse(JSONObject res, String strData, int code, String resultMessage, String logId, int httpStatus) {
        // Sets no act and no msg, unlike the other overloads.
        ApiResponse response = new ApiResponse();
        response.setStrData(strData);
        response.setData(res);
        response.setCode(code);
        response.setResultmessage(resultMessage);
        response.setTraceId(logId);
        response.setStatus(httpStatus);
        return response;
    }

    /**
     * 初始化ApiResponse 返回数据为JsonData的形式
     *
     * @param res
     * @param strData
     * @param code
     * @param msg
     * @param resultMessage
     * @param action
     * @param logId
     * @param httpStatus
     */
    public static ApiResponse getApiResponse(JSONObject res, String strData, int code, String msg, String resultMessage, int action, String logId, int httpStatus) {
        // Used for well-formed JSON without an update flag; msg and errorMessage are kept in
        // separate fields.
        ApiResponse response = new ApiResponse();
        response.setStrData(strData);
        response.setData(res);
        response.setCode(code);
        response.setAct(action);
        response.setResultmessage(resultMessage);
        response.setMsg(msg);
        response.setTraceId(logId);
        response.setStatus(httpStatus);
        return response;
    }

    public static ApiResponse getApiResponse(JSONObject res, String strData, int code, String msg, int action, String logId, int httpStatus) {
        // Used when the body failed to parse. res is null there and no result message is set, so
        // dealWithError takes its toast text from msg alone.
        ApiResponse response = new ApiResponse();
        response.setStrData(strData);
        response.setData(res);
        response.setCode(code);
        response.setAct(action);
        response.setMsg(msg);
        response.setTraceId(logId);
        response.setStatus(httpStatus);
        return response;
    }

    /**
     * 处理强制跟新返回数据
     *
     * @param res
     * @param strData
     * @param code
     * @param msg
     * @param action
     * @param appUpdate
     * @param logId
     * @param httpStatus
     * @return
     */
    public static ApiResponse getApiResponse(JSONObject res, String strData, int code, String msg, int action, String appUpdate, String logId, int httpStatus) {
        ApiResponse response = new ApiResponse();
        response.setStrData(strData);
        response.setData(res);
        response.setCode(code);
        // The flag is stored as the raw string, and the result message below is filled from msg,
        // because the update path reads no errorMessage.
        response.setIsMandatoryUpdate(appUpdate);
        response.setAct(action);
        response.setMsg(msg);
        response.setResultmessage(msg);
        response.setTraceId(logId);
        response.setStatus(httpStatus);
        return response;
    }

    /**
     * 根据具体错误code 处理相应异常
     *
     * @param apiRequestCallBack
     * @param response
     */
    protected static void dealWithByCode(ApiRequestCallBack apiRequestCallBack, ApiResponse response) {
        // The code is mapped to an enum and compared branch by branch. A value that matches no
        // branch posts nothing, and dealWithSystemError still calls _onError afterwards.
        SystemErrorEnum see = SystemErrorEnum.createWithCode(response.getCode());// 根据具体Code判断操作
        if (see.equals(SystemErrorEnum.ERROR_TOKEN_FAIL)) {
            LogUtils.i(TAG, "================SystemErrorTokenFailEvent");
            BusProvider.getInstance().post(new ENetLib.SystemErrorTokenFailEvent(response));// token
        } else if (see.equals(SystemErrorEnum.ERROR_DANGEROUS_USER)) {
            LogUtils.i(TAG, "================SystemErrorDangerousUserEvent");
            BusProvider.getInstance().post(new ENetLib.SystemErrorDangerousUserEvent());// 危险用户操作
        } else if (see.equals(SystemErrorEnum.ERROR_NEED_UPDATA_APP)) {
            LogUtils.i(TAG, "================SystemErrorUpdateAppEvent");
            BusProvider.getInstance().post(new ENetLib.SystemErrorUpdateAppEvent(response));// APP提醒更新
        } else if (see.equals(SystemErrorEnum.ERROR_SHOW_DIALOG_TIPS)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips");
            BusProvider.getInstance().post(new ENetLib.SystemErrorShowDialogTips(response));// Dialog提示用户信息
        } else if (see.equals(SystemErrorEnum.ERROR_RISK_CONTROL)) {
            LogUtils.i(TAG, "================RiskControlError7_7");
            BusProvider.getInstance().post(new ENetLib.RiskControlError7_7(response));// 风控提示
        } else if (see.equals(SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY)) {// 语音验证
            LogUtils.i(TAG, "================ERROR_RISK_CONTROL_VOICE_VERIFY--RiskControlError");
            BusProvider.getInstance().post(new ENetLib.RiskControlError(response));// 风控提示
        } else if (see.equals(SystemErrorEnum.ERROR_LOGIN_REGISTER_RISK_CONTROL_VOICE_VERIFY)) {// 语音验证
            LogUtils.i(TAG, "================ERROR_LOGIN_REGISTER_RISK_CONTROL_VOICE_VERIFY");
            // This event, and LoginRiskControlTip1 below, also carry the callback, so their
            // listeners can reach the caller of the original request.
            BusProvider.getInstance().post(new ENetLib.LoginRegisterRiskControlError(apiRequestCallBack, response));
        } else if (see.equals(SystemErrorEnum.ERROR_GRAPHIC_VERIFY_CODE)) {
            LogUtils.i(TAG, "================ERROR_GRAPHIC_VERIFY_CODE");
            BusProvider.getInstance().post(new ENetLib.GraphicVerificationCodeEvent(response));

        } else if (see.equals(SystemErrorEnum.ERROR_LOGIN_RISK_CONTROL_TIP_1)) {
            LogUtils.i(TAG, "================ERROR_LOGIN_RISK_CONTROL_TIP_1");
            BusProvider.getInstance().post(new ENetLib.LoginRiskControlTip1(apiRequestCallBack, response));
        } else if (see.equals(SystemErrorEnum.ERROR_LOGIN_RISK_CONTROL_TIP_2)) {
            LogUtils.i(TAG, "================ERROR_LOGIN_RISK_CONTROL_TIP_2");
            BusProvider.getInstance().post(new ENetLib.LoginRiskControlTip2(response));
        }
    }

    /**
     * 根据具体的Action进行异常处理
     *
     * @param apiRequestCallBack
     * @param apiRequest
     * @param response
     */
    protected static void dealWithByAction(ApiRequestCallBack apiRequestCallBack, ApiRequest apiRequest, ApiResponse response) {
        // Follows the same pattern as dealWithByCode but is keyed on act. ACTION_TOAST shows a
        // toast instead of posting an event.
        ErrorActionEnum eae = ErrorActionEnum.createWithCode(response.getAct());// 根据具体Action判断操作
        if (eae.equals(ErrorActionEnum.ACTION_RE_LOGIN)) {// token fail
            LogUtils.i(TAG, "================SystemErrorTokenFailEvent ACTION_RE_LOGIN");
            BusProvider.getInstance().post(new ENetLib.SystemErrorTokenFailEvent(response));
        } else if (eae.equals(ErrorActionEnum.ACTION_CLOSE_APP)) {
            LogUtils.i(TAG, "================SystemErrorDangerousUserEvent ACTION_CLOSE_APP");
            BusProvider.getInstance().post(new ENetLib.SystemErrorDangerousUserEvent());
        } else if (eae.equals(ErrorActionEnum.ACTION_NEED_UPDATA_APP)) {
            LogUtils.i(TAG, "================SystemErrorUpdateAppEvent ACTION_NEED_UPDATA_APP");
            BusProvider.getInstance().post(new ENetLib.SystemErrorUpdateAppEvent(response));
        } else if (eae.equals(ErrorActionEnum.ACTION_SHOW_DIALOG_TIPS)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_SHOW_DIALOG_TIPS");
            BusProvider.getInstance().post(new ENetLib.SystemErrorShowDialogTips(response));
        } else if (eae.equals(ErrorActionEnum.ACTION_RISK_CONTROL)) {
            LogUtils.i(TAG, "================RiskControlError7_7");
            BusProvider.getInstance().post(new ENetLib.RiskControlError7_7(response));// 风控提示
        } else if (eae.equals(ErrorActionEnum.ACTION_TOAST)) {
            LogUtils.i(TAG, "================ ACTION_TOAST");
            String message = response.getResultmessage();

            // Skips an empty msg and the literal string "null", in addition to the per-API toast
            // flag.
            if (apiRequest.getApiInfo().isNeedTost() && !TextUtils.isEmpty(response.getMsg()) && !"null".equals(response.getMsg()))
                toastFilter(apiRequest, response.getMsg(), XState.getContext());
        } else if (eae.equals(ErrorActionEnum.ACTION_RISK_CONTROL_VOICE_VERIFY)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_RISK_CONTROL_VOICE_VERIFY");
            BusProvider.getInstance().post(new ENetLib.RiskControlError(response));// 风控提示
        }
    }

    /**
     * 按白名单、页面黑名单、关键词黑名单过滤后显示Toast
     */
    protected static void toastFilter(ApiRequest apiRequest, String message, Context context) {
        try {
            // The whitelist matches by substring: if the URL contains any entry, the page
            // blacklist is skipped, but the keyword blacklist below still applies.
            String url = apiRequest.getApiInfo().getUrl();
            if (null != apiToastFilterConfig) {
                boolean passWhiteList = false;
                List<String> whiteList = apiToastFilterConfig.apiWhitelist;
                if (whiteList != null) {
                    for (int i = 0; i < whiteList.size(); i++) {
                        if (url.contains(whiteList.get(i))) {
                            passWhiteList = true;
                            break;
                        }
                    }
                }
                if (!passWhiteList) {
                    // The toast is suppressed only when the top activity's full class name exactly
                    // equals a page blacklist entry.
                    Activity activity = AppManager.getAppManager().getTopActiveActivity();
                    List<String> pageBlackList = apiToastFilterConfig.pageBlacklist;
                    if (pageBlackList != null) {
                        for (int i = 0; i < pageBlackList.size(); i++) {
                            if (activity.getClass().getName().equals(pageBlackList.get(i))) {
                                return;
                            }
                        }
                    }
                }
            }

            if (apiToastFilterConfig != null && apiToastFilterConfig.keywordBlacklist != null) {
                List<String> keywordBlackList = apiToastFilterConfig.keywordBlacklist;
                for (int i = 0; i < keywordBlackList.size(); i++) {
                    // Entries are regular expressions that must match the whole message, because
                    // String.matches is used. For example, ".*超时.*" blocks any message containing
                    // 超时, while "超时" blocks only that exact text. Empty entries are skipped.
                    if (!TextUtils.isEmpty(keywordBlackList.get(i)) && message.matches(keywordBlackList.get(i))) {
                        return;
                    }
                }
            }

            // 含英文字母的提示不显示
            if (message.matches(".*[a-zA-Z].*")) {
                return;
            }

            // Reached only when no filter rejected the message. For example, "Error 500" is
            // dropped by the letter check, while a message of Chinese characters and digits is
            // shown.
            ToastUtil.showLong(message, context);

        } catch (Exception e) {
            // A failure while filtering, such as an invalid regex in the keyword list, is printed
            // and the toast is not shown.
            e.printStackTrace();
        }
    }

}
