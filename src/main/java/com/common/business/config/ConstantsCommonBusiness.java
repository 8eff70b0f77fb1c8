/*
 * Gathers the business layer's shared constants: request codes, stored-value keys, intent extra
 * names, ad slot ids, deep-link scheme parts and WeChat mini program link pieces. Many fields are
 * non-final statics, so other code can reassign them at runtime. getRouterUrl builds an app deep
 * link from the scheme parts and PlatformLoad.APP_KEY. getH5Host reads UrlConstant.HOST_H5 at call
 * time, so its result depends on whether that field has been assigned yet.
 */
package com.common.business.config;

import com.common.business.PlatformLoad;

public class ConstantsCommonBusiness {

    /**
     * These two codes are not final, unlike the request codes below, so any code may reassign them
     * and change which results match.
     */
    public static int TAKE_PHOTO = 100;
    public static int PICK_PHOTO = 200;

    public static final int PIC_MAX_QUALITY = 100;

    public static boolean debugOnline = false;

    public static final String KEY_SP_LATITUDE = "Latitude";
    public static final String KEY_SP_LONGITUDE = "Longitude";

    /**
     * The three request codes 101, 103 and 108 differ from each other, so a result callback can
     * tell storage, camera and image-picker requests apart.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 103;
    public static final int SELECT_IMAGE_REQUEST_CODE = 108;

    /**
     * Has the same value as SpKey.KEY_SP_VERSION_NAME, so both constants address the same stored
     * entry.
     */
    public static final String KEY_SP_VERSION_NAME = "versionName";


    public static final String EXTRA_TARGET_ID = "loginTargetId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PHONE_NUM = "phoneNum";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_IS_FILL_INFO = "isFillInfo";
    public static final String EXTRA_ROUTER_URL = "router_url";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_UNION_ID = "unionId";

    public static final String NOTIFICATION_PRE_STATUS_KEY = "notification_pre_status";

    public static final String KEY_LOCATION_CITY_ID = "city_id";
    public static final String KEY_LOCATION_CITY_NAME = "city_name";
    public static final String KEY_LOCATION_LEVEL = "level";

    public static final String SOFTUPDATEKEY = "UPDATE_PER_DAY";

    public static boolean debugWebview = false;

    public static boolean debugNeedHttps = false;
    public static final  String KEY_SP_COACH_COUNTY_ID = "coach_county_id";
    public static final  String KEY_SP_COACH_STORE_ID = "coach_store_id";

    public static boolean needEncrypt = false;
    public static boolean needAliAuth = true;

    // 阿里云客户端id
    public static String ALICLIENTID = "ali_client_id";
    // 阿里云投放id
    public static String ALITARGETID = "ali_target_id";

    // 首页广告位
    public static String AD_HOME_TAB = "homePageAd";
    // 训练营广告位
    public static String AD_TRAINING_PAGE= "trainingCampPageAd";
    public static String APP_SCHEME_PRE = "leke";
    public static String APP_SCHEME_HOST = "app.fitness.example";
    public static String APP_CHANNEL = "";

    /**
     * Keep the leading dot here and none on RENMERA_TOP_HOST; the two are separate forms.
     */
    public static String RENMERA_DOMAIN = ".fitness.example";
    public static String RENMERA_TOP_HOST = "fitness.example";

    public static String WECHAT_PAGEACTION = "/platform/wxMiniprogram";
    public static String WECHAT_PAGE_PATH = "path";
    public static String WECHAT_PAGE_USERNAME = "userName";
    public static String WECHAT_PAGE_EXTMSG = "extMsg";
    public static String WECHAT_ENDX = "~~";
    public static String WECHAT_PREX = "https://mp.weixin.qq.com";

    public static String WECHAT_XZONE_QRCODE = "https://mp.weixin.qq.com/a/~~d5D4SlUises~qtgmKs51RAGZvcDDtUrHVQ~~";


    /**
     * HOST_H5 starts empty, so an early caller gets "" and any URL built from it becomes a bare
     * path.
     */
    public static String getH5Host() {
        return UrlConstant.HOST_H5;
    }

    /**
     * The parts are joined with no separator added except "://", so pageItem must begin with "/".
     * For example, with pageItem "/home" the result is "leke" + APP_KEY +
     * "://app.fitness.example/home". A null pageItem is appended as the text "null".
     */
    public static String getRouterUrl(String pageItem) {
        StringBuilder sb = new StringBuilder();
        sb.append(APP_SCHEME_PRE);
        sb.append(PlatformLoad.APP_KEY);
        sb.append("://");
        sb.append(APP_SCHEME_HOST);
        sb.append(pageItem);
        return sb.toString();
    }

}
