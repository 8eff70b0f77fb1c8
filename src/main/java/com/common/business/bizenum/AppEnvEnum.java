/*
 * Maps an environment code string to one of four known environments, with STATUS_NONE as the
 * fallback for anything unrecognised. Two predicates group the known values: isDebug covers the
 * debug and sit environments, and isSupport covers all four real ones.
 */
package com.common.business.bizenum;

import android.text.TextUtils;

public enum AppEnvEnum {

    /**
     * The fallback value; its empty code can never be matched by createWithCode, because empty
     * input is rejected first.
     */
    STATUS_NONE("", ""),
    ENV_DEBUG("debug", "测试环境"),
    ENV_UAT("uat", "预发环境"),
    ENV_SIT("sit", "sit环境"),
    ENV_RELEASE("release", "线上环境");

    private String mCode;

    private String mDesc;

    AppEnvEnum(String code, String desc) {
        this.mCode = code;
        this.mDesc = desc;
    }

    /**
     * 通过code获取AppEnvEnum
     */
    public static AppEnvEnum createWithCode(String code) {
        for (AppEnvEnum instance : values()) {
            // Matching ignores case, so "UAT" or "Uat" both give ENV_UAT; null or empty input
            // skips every value and falls through to STATUS_NONE.
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(instance.mCode)) {
                return instance;
            }
        }
        return STATUS_NONE;
    }

    public String getCode() {
        return this.mCode;
    }

    public String getDesc() {
        return this.mDesc;
    }

    /**
     * 是否为debug版本的环境
     */
    public boolean isDebug() {
        // True for ENV_DEBUG and ENV_SIT only; ENV_UAT, ENV_RELEASE and STATUS_NONE give false.
        return !TextUtils.isEmpty(mCode)
                && (mCode.equalsIgnoreCase(ENV_DEBUG.mCode) || mCode.equalsIgnoreCase(ENV_SIT.mCode));
    }

    /**
     * 是否支持的环境
     */
    public boolean isSupport() {
        // True for every value except STATUS_NONE, whose empty code fails the first check.
        return !TextUtils.isEmpty(mCode)
                && (mCode.equalsIgnoreCase(ENV_DEBUG.getCode()) || mCode.equalsIgnoreCase(ENV_UAT.getCode())
                || mCode.equalsIgnoreCase(ENV_SIT.getCode()) || mCode.equalsIgnoreCase(ENV_RELEASE.getCode()));
    }
}
