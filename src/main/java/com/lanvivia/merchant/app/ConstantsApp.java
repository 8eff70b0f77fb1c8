/*
 * Shared string and int constants: intent and preference keys, app identifiers, a process name and
 * a permission request code. ContextUtilsApp reads EXTRA_TAB_INDEX as an intent extra key and
 * EXTRA_ROUTER_URL as a SharedPreferences key.
 */
package com.lanvivia.merchant.app;

public class ConstantsApp {

    /**
     * Unlike the other fields, this one and the next are not final, so any code may reassign them
     * at run time.
     */
    public static String SCENE_MINE_TAB = "coachMineTab";

    public static String EXHIBITIONBOOTH_SETUP_ENTER = "coachSetupEnter";

    /**
     * app key
     */
    public static final String APPKEY = "merchant";

    /**
     * app 启动 key
     */
    public static final String EXTRA_ROUTER_URL = "router_url";

    public static final String MERCHANT_USER_PHONE = "user_phone_number";
    public static final String MERCHANT_ID = "merchant_id";

    /**
     * app 类型
     */
    public static final String DEVICE_TYPE = "app";

    public static final String EXTRA_TAB_INDEX = "tab_index";

    /**
     * app 的 service id
     */
    public static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    //主进程的包名
    public static final String MAIN_PROCESS_NAME = "com.lanvivia.merchant";

    public static final String APPLICATION_RESUME_EVENT = "trainerReportActivity";

    public static final String APPLICATION_RESUME_TIME = "application_resume_time";

    public static final String SPlASH_ROUTE_URL = "splash_route_url";

    /**
     * 拨打电话权限的请求码
     */
    public static final int CALL_PHONE_REQUEST_CODE = 104;
}
