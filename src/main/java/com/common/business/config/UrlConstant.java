/*
 * Lists four fixed base URLs for each backend: release, SIT, UAT and debug. Each backend also has
 * one non-final field that starts as an empty string. That field has to be assigned one of its
 * four constants before requests or pages are built from it. A value read earlier, such as the one
 * WebViewUrl.protocol captures, keeps the empty prefix. No base URL ends in "/", so appended paths
 * must start with one.
 */
package com.common.business.config;

/**
 * 地址管理类
 *
 */
public class UrlConstant {

    /**平台接口环境地址*/
    //生产环境
    public static final String HOST_RELEASE_PLATFORM_API = "https://lens.fitness.example";
    //SIT测试环境
    public static final String HOST_SIT_PLATFORM_API = "https://sit-lens.fitness.example";
    //UAT预发布环境
    public static final String HOST_PRE_PLATFORM_API = "https://uat-lens.fitness.example";
    //测试环境
    public static final String HOST_DEBUG_PLATFORM_API = "https://test-node-lens.fitness.example";
    /**
     * Starts empty; until it is assigned, URLs concatenated onto it are bare paths with no scheme
     * or host.
     */
    public static String HOST_PLATFORM_API = ""; //动态处理

    /**用户中心接口环境地址*/
    //生产环境
    public static final String HOST_RELEASE_USER = "https://auth.fitness.example";
    //SIT测试环境
    public static final String HOST_SIT_USER = "https://sit-auth.fitness.example";
    //UAT预发布环境
    public static final String HOST_PRE_USER = "https://uat-auth.fitness.example";
    //测试环境
    public static final String HOST_DEBUG_USER = "https://user.fitness.example";
    public static String HOST_USER = ""; //动态处理

    /**私教接口环境地址*/
    //生产环境
    public static final String HOST_RELEASE_PRIVATE_COACH = "https://tp.fitness.example";
    //SIT测试环境
    public static final String HOST_SIT_PRIVATE_COACH = "https://sit-tp.fitness.example";
    //UAT预发布环境
    public static final String HOST_PRE_PRIVATE_COACH = "https://uat-tp.fitness.example";
    //测试环境
    public static final String HOST_DEBUG_PRIVATE_COACH = "https://t.fitness.example";
    public static String HOST_PRIVATE_COACH = ""; //动态处理

    /**训练营接口地址*/
    //生产环境
    public static final String HOST_RELEASE_TRAINING_CAMP_COACH = "https://lapis-coach.fitness.example";
    //SIT测试环境
    public static final String HOST_SIT_TRAINING_CAMP_COACH = "https://sit-lapis-coach.fitness.example";
    //UAT预发布环境
    public static final String HOST_PRE_TRAINING_CAMP_COACH = "https://uat-lapis-coach.fitness.example";
    //测试环境
    public static final String HOST_DEBUG_TRAINING_CAMP_COACH = "https://test-lapis-coach.fitness.example";
    public static String HOST_TRAINING_CAMP_COACH = ""; //动态处理

    /**H5地址*/
    //生产环境
    public static final String HOST_RELEASE_H5 = "https://h5.fitness.example";
    //SIT测试环境
    public static final String HOST_SIT_H5 = "https://sit-h5-app.fitness.example";
    //UAT预发布环境
    public static final String HOST_PRE_H5 = "https://uat-h5-app.fitness.example";
    //测试环境
    public static final String HOST_DEBUG_H5 = "https://test-h5-app.fitness.example";
    /**
     * Read through ConstantsCommonBusiness.getH5Host, including once when WebViewUrl initializes,
     * so assigning it after that point does not change WebViewUrl.protocol.
     */
    public static String HOST_H5 = ""; //动态处理

}
