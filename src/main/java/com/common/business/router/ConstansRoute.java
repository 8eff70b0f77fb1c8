/*
 * Holds shared routing constants: a login-required flag value, several mall host names, a
 * lesson-plan path, and the ARouter path under which the RN routing service is looked up.
 */
package com.common.business.router;

/**
 * RN_SERVICE is the path UrlRouter passes to ARouter to obtain its IRouterService before handing
 * RN URLs to it.
 */
public class ConstansRoute {

    /**
     * router参数，是否登陆
     */
    public static final int NEED_LOGIN  = 1;
    /**
     * 有赞mall host域名1
     */
    public static final String HOST_YOUZAN_URL_1 = "youzan.com";
    /**
     * 有赞mall host域名2
     */
    public static final String HOST_YOUZAN_URL_2 = "koudaitong.com";
    /**
     * 有赞mall host域名3
     */
    public static final String HOST_YOUZAN_URL_3 = "kdt.im";

    /**
     * mall host域名5
     */
    public static final String HOST_YOUZAN_URL_5 = "h5-local.example/mall/#/home";
    /**
     * BIZ_RN 调RN性能的服务
     */
    public static final String RN_SERVICE = "/service/rn";
    /**
     * 开课计划
     */
    public static final String Teach_Plan_Path = "/archives/fillLesson";

}
