/*
 * Lets a callback tag's class choose another Call.Factory and rewrite the Request before
 * OkHttpUtils3Default enqueues it.
 */
package com.renmera.net;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public interface CallFactoryType {
    /**
     * 返回的类型
     */
    public Class<?> getType();

    /**
     * 获取该类型的实例
     */
    public CallFactoryType getInstance();

    /**
     * 将Request信息埋进去
     *
     * @param request 网络请求
     */
    Request instrument(Request request);

    Call.Factory getFactory(OkHttpClient okHttpClient);
}
