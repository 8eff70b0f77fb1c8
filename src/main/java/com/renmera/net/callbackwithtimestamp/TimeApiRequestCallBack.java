/*
 * Base callback for requests that report a response timestamp, with T taken from the subclass's
 * type argument. The response handler calls the underscore-prefixed methods. Each one first passes
 * the request, response or exception to the optional hook, then calls the matching overridable
 * method, and finally onComplete.
 */
package com.renmera.net.callbackwithtimestamp;

import com.google.gson.internal.$Gson$Types;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.event.ENetLib;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Request;

import org.json.JSONObject;

public abstract class TimeApiRequestCallBack<T> {

    private Function3<ApiRequest, ApiResponse, ENetLib.CommonException, Unit> hookCallback;
    /**
     * Target type for parsing a successful body, fixed at construction.
     */
    public Type mType;
    /**
     * Caller-supplied tag; only the Object constructor sets it.
     */
    public Object mTag;

    public TimeApiRequestCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }
    public TimeApiRequestCallBack(Function3<ApiRequest, ApiResponse, ENetLib.CommonException, Unit> hookCallback) {
        this.hookCallback = hookCallback;
        mType = getSuperclassTypeParameter(getClass());
    }

    public TimeApiRequestCallBack(Object tag) {
        mTag = tag;
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Only the direct superclass is examined. new TimeApiRequestCallBack<User>(){} yields User,
     * while a raw subclass, or a subclass of a concrete subclass, sees a plain Class and falls
     * back to JSONObject.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return JSONObject.class;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onSuccessWithResponseTimeStamp(T t, AnalysisBean analysisBean);

    public void onErrorWithResponseTimeStamp(ApiResponse response, AnalysisBean analysisBean) {
    }

    public void onFailureWithResponseTimeStamp(ApiRequest apiRequest, TimeApiRequestCallBack cb, Request request, AnalysisBean analysisBean) {

    }

    public void onComplete(){}

    public void _onSuccessWithResponseTimeStamp(ApiRequest apiRequest, ApiResponse apiResponse, T t, AnalysisBean analysisBean){
        if (hookCallback != null){
            hookCallback.invoke(apiRequest, apiResponse, null);
        }
        onSuccessWithResponseTimeStamp(t, analysisBean);
        onComplete();
    }

    /**
     * The hook gets the response and a null exception, as on success; only the failure path passes
     * an exception, with a null response.
     */
    public void _onErrorWithResponseTimeStamp(ApiRequest apiRequest, ApiResponse response, AnalysisBean analysisBean) {
        if (hookCallback != null){
            hookCallback.invoke(apiRequest, response, null);
        }
        onErrorWithResponseTimeStamp(response, analysisBean);

        onComplete();
    }

    public void _onFailureWithResponseTimeStamp(ApiRequest apiRequest,TimeApiRequestCallBack cb, Request request, AnalysisBean analysisBean, ENetLib.CommonException commonException) {
        if (hookCallback != null){
            hookCallback.invoke(apiRequest, null, commonException);
        }
        onFailureWithResponseTimeStamp(apiRequest, cb, request, analysisBean);

        onComplete();
    }

}
