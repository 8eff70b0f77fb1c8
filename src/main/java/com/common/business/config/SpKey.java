/*
 * Holds only the key names under which user, token, version, client and store values are stored.
 * No storage is read or written here, so each key must stay unique, or two values would overwrite
 * each other.
 */
package com.common.business.config;

/**
 * sp keys
 *
 */
public class SpKey {

    public static final String KEY_SP_VERSION_CODE = "versionCode";
    /**
     * Same string as ConstantsCommonBusiness.KEY_SP_VERSION_NAME, so both refer to one stored
     * value.
     */
    public static final String KEY_SP_VERSION_NAME = "versionName";
    public static final String KEY_SP_USER_ID = "userid";
    public static final String KEY_SP_TEL = "tel";
    public static final String KEY_SP_SSO_TOKEN = "sso_token";
    public static final String KEY_SP_M_TOKEN = "m_token";
    public static final String KEY_SP_QINNIU_TOKEN = "qitoken";
    /**
     * Stored beside KEY_SP_QINNIU_TOKEN under a separate key so the token and its time can be read
     * together.
     */
    public static final String KEY_SP_QINNIU_TIME = "qitokentime";
    public static final String KEY_SP_REGISTER_LOGIN = "register_login";
    public static final String KEY_SP_ABOUT_US = "about_us";
    public static final String KEY_SP_RENMERA_KEY = "leokey";
    public static final String SP_KEY_FIRST_ENTER_VERSION = "first_enter_version";
    public static final String KEY_SP_USER_PHONE_NUM = "phone_num";
    public static final String KEY_SP_CLIENT_ID = "clientId";
    public static final String KEY_SP_STORE_NAME = "store_name";
    public static final String KEY_SP_STORE_ID = "store_id";
    //商家SSOToken
    public static final String KEY_MERCHANT_SP_SSO_TOKEN = "lanvivia_p_sso_token";

}
