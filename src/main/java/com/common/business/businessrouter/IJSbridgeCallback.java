package com.common.business.businessrouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 把结果回传给 H5 的 JSBridge 回调，让其他模块不依赖 webview 模块也能回调网页
 */
public interface IJSbridgeCallback extends IProvider {

    /**
     * 原始的 JSBridge 回调对象
     */
    Object getCallback();

    void callback(Object object);
}
