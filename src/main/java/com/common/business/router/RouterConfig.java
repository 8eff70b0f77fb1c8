package com.common.business.router;

/**
 * Description:ARouter 的 path 的配置类,所有路由地址最好都定义在此.
 */

public class RouterConfig {


    // #******* 这里给公共的 modules 提供路由 start <biz/bi> *******#
    // BI 分享
    public static final String COMMON_SHARE_SERVICE = "/web/commonShareService";

    // 选择商户
    public static final String MERCHANT_SELECTOR = "/merchant/selector";
    // 设置界面
    public static final String MINE_SETTING = "/app/settings";

    // RN模块路由
    public static final String MODULE_RN_PAGE = "component";
    /**
     * UrlRouter rewrites "/reactNative/openModule" to this path. It then hands any native-scheme
     * URL whose path contains "rn/router" to the IRouterService at ConstansRoute.RN_SERVICE, since
     * biz_rn has no routes of its own. Changing this value breaks both steps.
     */
    public static final String MODULE_RN_ROUTER = "/rn/router";
    //个人教练的微信小程序
    public static final String WUKON_PAGE = "wukon";

    // module_login,跳转到登录页面
    public static final String MODULE_LOGIN_PAGE_LOGIN = "/login/login";

    // 悟空大气球跳转商品详情
    public static final String MODULE_PCOACH_PAGE_HAS_BUY_COURSE_DETAIL = "/privateCoach/hasBuyCourseDetail";

    // 悟空大气球跳转我的私教
    public static final String MODULE_PCOACH_PAGE_HAS_BUY_COURSE = "/privateCoach/hasBuyCourse";

    // module_Platform,跳转到帮助和反馈页面
    public static final String MODULE_PLATFORM_PAGE_SUGGEST = "/platform/suggest";

    //module_web 模块跳转
    public static final String MODULE_WEB_PAGE_H5 = "/web/h5";
    // #******* 这里给公共的 modules 提供路由 end <biz/bi> *******#

    // module_platform,跳转到选择支付方式
    public static final String MODULE_PLATFORM_PAGE_PAY_CHANNEL = "/platform/payChannel";

    // module_platform,跳转到购卡页面
    public static final String MODULE_PLATFORM_PAGE_BUY_CARD = "/platform/buycard";

}
