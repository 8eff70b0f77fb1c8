/*
 * Fixed endpoint of the Alibaba Cloud log service used by log upload.
 */
package com.renmera.log.upload;

/**
 * 日志服务（阿里云 SLS）常量
 */
public final class XlogConstants {

    /**
     * 日志服务所在地域的服务入口
     */
    public static final String endpoint = "https://cn-hangzhou.log.aliyuncs.com";

    private XlogConstants() {
    }
}
