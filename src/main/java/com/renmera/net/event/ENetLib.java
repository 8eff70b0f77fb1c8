/*
 * Groups the event payloads the network layer passes around. Most wrap the ApiResponse that
 * triggered them, two login ones also expose an ApiRequestCallBack in a public field, and
 * SystemErrorDangerousUserEvent carries nothing. CommonException and its three subclasses keep the
 * request, response, caught exception and URL together. Despite its name, CommonException does not
 * extend Throwable, so it travels as a value and is never thrown. Fields without a modifier are
 * package-private, so code outside this package reads them through the getters.
 */
package com.renmera.net.event;

import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;

import java.lang.reflect.Type;

public class ENetLib {

    /**
     * Unlike LoginRiskControlTip1, it holds only the response and no callback.
     */
    public static class LoginRiskControlTip2 {
        ApiResponse apiResponse;

        public LoginRiskControlTip2(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

    }

    public static class LoginRiskControlTip1 {
        /**
         * Public and mutable, unlike apiResponse, so a receiver can read or replace the callback
         * directly.
         */
        public ApiRequestCallBack callBack;
        ApiResponse apiResponse;

        public LoginRiskControlTip1(ApiRequestCallBack callBack, ApiResponse apiResponse) {
            this.callBack = callBack;
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }


    public static class LoginRegisterRiskControlError {
        public ApiRequestCallBack callBack;
        ApiResponse apiResponse;

        public LoginRegisterRiskControlError(ApiRequestCallBack callBack, ApiResponse apiResponse) {
            this.callBack = callBack;
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

    }

    public static class GraphicVerificationCodeEvent {
        ApiResponse apiResponse;

        public GraphicVerificationCodeEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

    }


    public static class RiskControlError {
        ApiResponse apiResponse;

        public RiskControlError(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

    }

    public static class RiskControlError7_7 {
        ApiResponse apiResponse;

        public RiskControlError7_7(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

    }


    public static class SystemErrorShowDialogTips {
        ApiResponse apiResponse;

        public SystemErrorShowDialogTips(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }

    public static class SystemErrorTokenFailEvent {
        ApiResponse apiResponse;

        public SystemErrorTokenFailEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }

    /**
     * Adds the target Type that failed to parse. The constructor takes apiUrl before the exception
     * and reorders them for the parent, whose order is exception then URL.
     */
    public static class ExceptionJsonParse extends CommonException {
        Type type;

        public ExceptionJsonParse(ApiRequest apiRequest, ApiResponse apiResponse, String apiUrl, Type type, Exception e) {
            super(apiRequest, apiResponse, e, apiUrl);
            this.type = type;
        }


        public Type getType() {
            return type;
        }
    }

    public static class ExceptionJsonFormat extends CommonException {

        /**
         * Uses the same argument order as CommonException's four-argument constructor and adds
         * only a distinct type for receivers to tell apart; ResponseExceptionJsonFormatEvent holds
         * this type.
         */
        public ExceptionJsonFormat(ApiRequest apiRequest, ApiResponse apiResponse, Exception e, String apiURL) {
            super(apiRequest, apiResponse, e, apiURL);
        }
    }


    public static class ExceptionResquestFail extends CommonException {
        /**
         * Adds nothing but its own type; ResponseFailEvent stores it next to an AnalysisBean.
         */
        public ExceptionResquestFail(ApiRequest apiRequest, ApiResponse apiResponse, Exception e, String apiURL) {
            super(apiRequest, apiResponse, e, apiURL);
        }
    }


    public static class SystemErrorUpdateAppEvent {
        ApiResponse apiResponse;

        public SystemErrorUpdateAppEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }

    /**
     * Has no fields, so the event's class alone is the signal.
     */
    public static class SystemErrorDangerousUserEvent {

    }

    public static class CommonException {
        ApiRequest apiRequest;
        ApiResponse apiResponse;
        Exception exception;
        String apiURL;

        /**
         * Leaves all four fields null. The two-argument constructor leaves exception and apiURL
         * null, so getException and getApiURL can return null depending on which constructor built
         * the object.
         */
        public CommonException() {

        }

        public CommonException(ApiRequest apiRequest, ApiResponse apiResponse) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
        }

        public CommonException(ApiRequest apiRequest, ApiResponse apiResponse, Exception exception, String apiURL) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
            this.exception = exception;
            this.apiURL = apiURL;
        }

        public ApiRequest getApiRequest() {
            return apiRequest;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }

        public Exception getException() {
            return exception;
        }

        public String getApiURL() {
            return apiURL;
        }
    }

}
