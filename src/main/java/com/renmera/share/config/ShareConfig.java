package com.renmera.share.config;

/**
 * 分享模块配置
 */
public class ShareConfig {

    /**
     * App 下载页，分享图二维码的默认内容
     */
    public static final String APP_DOWNLOAD_URL = "https://m.fitness.example/app/download";
}
