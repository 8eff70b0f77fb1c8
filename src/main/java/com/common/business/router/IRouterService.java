package com.common.business.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @Description: 提供各个模块独立出去的功能给共享模块使用，通过路由访问接口调用具体的模块类
 */

public abstract class IRouterService implements IProvider {

    /**
     * biz_rn没有路由功能，在共享层调用传“/rn/router”即可调用到biz_rn内
     * @param urlPath 路由传参
     */
    public void router(String urlPath){

    }
}
