package com.renmera.net.model;

import java.util.List;

/**
 * 网络请求弹toast，过滤配置
 *
 */
public class ApiToastFilterConfig {

    /**
     * 接口白名单
     */
    public List<String> apiWhitelist;

    /**
     * 关键字黑名单
     */
    public List<String> keywordBlacklist;

    /**
     * 页面黑名单
     */
    public List<String> pageBlacklist;

}
