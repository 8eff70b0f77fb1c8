package com.renmera.net.api;

/**
 * 网络库常量
 */
public class ApiConstant {

    /**
     * 默认接口域名，ApiInfo 创建时读取。由业务层在 ApiSDK.syncInit 之前按环境赋值，为空时初始化失败。
     */
    public static String PUBLIC_HOST = "";
}
