/*
 * Base callback that records the payload type a subclass declares, so a response can be parsed
 * into that type, and routes each request outcome to overridable hooks. Each of the three _on*
 * entry points first passes the outcome to an optional Function3 hook, then calls the matching
 * method, then onComplete, so onComplete runs last on every path. Success and error give the hook
 * the response with a null exception, while failure gives it a null response and the exception.
 */
package com.renmera.net;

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

/**
 * 因为需要使用泛型的class,所以这个类抽象
 */
public abstract class ApiRequestCallBack<T> {
    /**
     * Set by every constructor from the subclass's generic superclass, for example User for a
     * class declared as extends ApiRequestCallBack<User>, or JSONObject when no type argument is
     * given.
     */
    public Type mType;

    /**
     * Only the Object constructor sets this; OkHttpUtils3Default looks up a CallFactoryType by the
     * runtime class of this tag.
     */
    public Object mTag;

    /**
     * Only the Function3 constructor sets this; otherwise it stays null and the _on* methods skip
     * it.
     */
    private Function3<ApiRequest, ApiResponse, ENetLib.CommonException, Unit> hookCallback;

    public ApiRequestCallBack(Object mTag) {
        this.mTag = mTag;
        this.mType = getSuperclassTypeParameter(getClass());
    }

    public ApiRequestCallBack(Function3<ApiRequest, ApiResponse, ENetLib.CommonException, Unit> callback) {
        this.hookCallback = callback;
        this.mType = getSuperclassTypeParameter(getClass());
    }

    public ApiRequestCallBack() {
        this.mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 获得一个带有泛型超类的泛型类型参数，没有泛型参数时返回JSONObject
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw superclass comes back as a plain Class with no type argument to read, so parsing
        // falls back to a JSON object.
        if (superclass instanceof Class) {
            return JSONObject.class;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument of the direct superclass is used; canonicalize turns it
        // into Gson's own Type form.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public void onComplete() {

    }

    public void onError(ApiResponse netModel) {

    }

    public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request) {

    }

    public void _onError(ApiRequest apiRequest, ApiResponse netModel) {
        if (hookCallback != null) {
            hookCallback.invoke(apiRequest, netModel, null);
        }
        onError(netModel);
        onComplete();
    }


    public void _onSuccess(ApiRequest apiRequest, ApiResponse netModel, T t) {
        if (hookCallback != null) {
            hookCallback.invoke(apiRequest, netModel, null);
        }
        onSuccess(t);
        onComplete();
    }


    public void _onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request, ENetLib.CommonException e) {
        if (hookCallback != null) {
            hookCallback.invoke(apiRequest, null, e);
        }
        onFailure(apiRequest, apiRequestCallBack, request);
        onComplete();
    }

    public abstract void onSuccess(T t);

}
