/*
 * Error codes and messages passed to promise.reject by the bridge modules; codes are negative
 * numbers kept as strings, from -10000 to -10004.
 */
package com.renmera.rn.rnmodule;

public enum LKRNBErrorCodeEnum {
    ERROR_OK("-10000", "正常流程不需要处理"),
    ERROR_HAS_NO_RESULT("-10001", "没有得到数据"),
    ERROR_INPUT_DATA("-10002", "传递入参有问题"),
    ERROR_HAS_EXCEPTION("-10003", "处理过程中出现异常"),
    ERROR_NETWORK_EXCEPTION("-10004", "网络异常");
    private String mCode;

    private String mDesc;


    private LKRNBErrorCodeEnum(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }


    public String getCode() {

        return mCode;
    }


    public String getDesc() {
        return mDesc;
    }


}
