/*
 * Turns the raw key/value map from an Alipay authorization call into readable fields. The
 * constructor first copies the status, memo, raw result string and two configured keys from the
 * map. It then splits the result string on '&' and takes the open id, auth code, user id and
 * result code from the matching segments, optionally stripping surrounding double quotes. Nothing
 * changes after construction, and a getter returns null for any value that was absent.
 */
package com.renmera.login.model.bean;

import android.text.TextUtils;

import com.common.business.config.ConstantsCommonBusiness;

import java.util.Map;

/**
 * 支付宝授权码结果实体类
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;

    private String targetId;
    private String clientId;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String userId;


    /**
     * A null map leaves every field null, and map keys that match none of the branches below are
     * ignored.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            } else if (TextUtils.equals(key, ConstantsCommonBusiness.ALITARGETID)) {
                targetId = rawResult.get(key);
            } else if (TextUtils.equals(key, ConstantsCommonBusiness.ALICLIENTID)) {
                clientId = rawResult.get(key);
            }
        }

        // With no result string there is nothing to split, so the four parsed fields stay null.
        if (result == null) {
            return;
        }

        // Example: result auth_code="ab"&user_id="12" with removeBrackets true gives authCode ab
        // and userId 12; a segment that matches no prefix is skipped.
        String[] resultValue = result.split("&");
        for (String value : resultValue) {
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = removeBrackets(getValue("alipay_open_id=", value), removeBrackets);

            } else if (value.startsWith("auth_code")) {
                authCode = removeBrackets(getValue("auth_code=", value), removeBrackets);

            } else if (value.startsWith("user_id")) {
                userId = removeBrackets(getValue("user_id=", value), removeBrackets);

            } else if (value.startsWith("result_code")) {
                resultCode = removeBrackets(getValue("result_code=", value), removeBrackets);
            }
        }
    }

    /**
     * Removes at most one leading and one trailing double quote, each checked on its own, so "ab
     * becomes ab; with the flag off, or for null or empty input, the string comes back unchanged.
     */
    private String removeBrackets(String str, boolean removeBrackets) {
        if (removeBrackets && !TextUtils.isEmpty(str)) {
            if (str.startsWith("\"")) {
                str = str.replaceFirst("\"", "");
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
        }

        return str;
    }


    @Override
    public String toString() {
        // Only the status, memo and raw result are printed; the parsed codes and ids are left out.
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * Drops the first key.length() characters, and callers pass the prefix with its '=', so
     * user_id=12 yields 12.
     */
    private String getValue(String key, String value) {
        return value.substring(key.length(), value.length());
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }


    public String getMemo() {
        return memo;
    }


    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }
}
