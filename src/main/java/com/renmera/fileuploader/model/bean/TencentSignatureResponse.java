package com.renmera.fileuploader.model.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 腾讯云点播的上传签名，data 为签名本身
 */
public class TencentSignatureResponse extends CommonResponse {

    public String data;
}
