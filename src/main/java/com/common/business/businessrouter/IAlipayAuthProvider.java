package com.common.business.businessrouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 支付宝授权服务（登录模块实现，路由 /login/alipayAuth）
 */
public interface IAlipayAuthProvider extends IProvider {

    /**
     * @param callback 授权成功后的回调，是 IJSbridgeCallback 时才会收到结果
     */
    void alipayAuth(Activity activity, Object callback);
}
