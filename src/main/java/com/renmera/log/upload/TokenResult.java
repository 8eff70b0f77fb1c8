/*
 * Response of the STS token request used by log upload: CommonResponse carries the common fields,
 * and data holds the temporary key pair, security token and expiry.
 */
package com.renmera.log.upload;

import com.renmera.net.model.CommonResponse;

/**
 * 日志上传用的阿里云 STS 临时凭证（app/api/v1/sts/token）
 */
public class TokenResult extends CommonResponse {

    public Token data;

    public static class Token {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        /**
         * 过期时间，秒级时间戳（与 OnlineTimeManager 的服务器时间比较）
         */
        public long Expiration;
    }
}
