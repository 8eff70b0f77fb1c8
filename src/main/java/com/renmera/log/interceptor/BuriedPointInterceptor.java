package com.renmera.log.interceptor;

import org.json.JSONObject;

/**
 * 第三方埋点数据拦截
 */
public abstract class BuriedPointInterceptor<T> {

    /**
     * 注册公共属性
     *
     * @param superProperties 第三方的公共属性
     */
    public void registerSuperProperties(JSONObject superProperties) {

    }

    /**
     * @param event           埋点event
     * @param propertiesInput 第三方埋点property
     */
    public void logTrack(final String event, final JSONObject propertiesInput) {
    }

    /**
     * 建立用户的属性
     *
     * @param properties 第三方的property
     */
    public void profileSet(JSONObject properties) {
    }


    /**
     * 建立用户的属性，只设置一次
     */
    public void profileSetOnce(JSONObject properties) {
    }

}
