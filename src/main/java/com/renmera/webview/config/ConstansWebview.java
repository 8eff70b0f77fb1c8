/*
 * Central store of webview flags, request codes and key strings. The flag, prefix and request-code
 * fields are non-final statics, so any code can change them at runtime and every later reader sees
 * the new value. The extra keys and query parameter names are final strings, so readers and
 * writers must use exactly these spellings.
 */
package com.renmera.webview.config;

public class ConstansWebview {
    /**
     * Non-final: it starts false and can be switched at runtime.
     */
    public static boolean IS_DEBUG = false;
    // default using X5 core
    public static boolean IS_X5_CORE = true;

    /**
     * Prefix string kept as a non-final static, so its value can also be replaced at runtime.
     */
    public static String WEBVIEW_UA_PRE = "LEFITH5";

    // image pick
    public static int CAMERA_NORMAL = 55555;
    /**
     * These image-pick codes all hold different int values. If they are used to tell pick results
     * apart, keep them different when changing any one, because a shared value would make two
     * paths indistinguishable.
     */
    public static int ALBUM_NORMAL = 22222;
    public static int PICK_PHOTO_CROP = 302;
    public static int CAMERA_PHOTO_CROP = 502;
    public static int ALBUM_CROP = 11111;
    public static int CAMERA_CROP = 33333;

    public static final String EXTRA_WEBVIEW_BACK_BEHAVIOR = "backBehavior";
    public static final String EXTRA_WEBVIEW_URL = "url";
    public static final String EXTRA_WEBVIEW_TITLE = "title";
    public static final String EXTRA_WEBVIEW_HAS_PROGRESS_BAR = "hasProgressBar";
    public static final String EXTRA_WEBVIEW_FORBID_BACK = "forbidBack";
    public static final String EXTRA_WEBVIEW_SHOW_OPTION_MENU = "showOptionMenu";
    public static final String EXTRA_WEBVIEW_REFRESH_WHEN_RESUME = "refreshWhenResume";
    public static final String EXTRA_WEBVIEW_PREFETCH_LOCATION = "prefetchLocation";
    public static final String EXTRA_WEBVIEW_PULL_REFRESH = "pullRefresh";
    public static final String EXTRA_WEBVIEW_CAN_PULL_DOWN = "canPullDown";
    public static final String EXTRA_WEBVIEW_DISABLE_SHARE_BTN = "disableShareBtn";
    public static final String EXTRA_WEBVIEW_SHOW_PROGRESS = "showProgress";
    public static final String EXTRA_WEBVIEW_HIDE_PROGRESS_VIEW = "hideProgressView";
    public static final String EXTRA_WEBVIEW_LOADING_BACKGROUND = "loadingBackground";
    public static final String EXTRA_WEBVIEW_NAVI_BAR_TYPE = "naviBarType";
    public static final String EXTRA_WEBVIEW_CAN_SHOW_CLOSE = "showClose";
    public static final String EXTRA_WEBVIEW_CAN_SHOW_SETTING = "showSetting";
    public static final String EXTRA_WEBVIEW_STATUS_BAR_HOLDER = "statusBarHolder";
    public static final String EXTRA_WEBVIEW_BACKGROUND_COLOR = "backgroundColor";
    public static final String EXTRA_WEBVIEW_STATUS_BAR_STYLE = "statusBarStyle";

    // 支付成功后h5地址
    public static String PAY_OK_TO_H5URL = "payOkToH5url";

    //URL请求参数
    public static final String URL_PARAM_LK_SHOW_CLOSE = "lk_showClose";
    /**
     * The query parameter names all share the lk_ prefix. This sets them apart from the extra keys
     * above, which use bare names such as url or title.
     */
    public static final String URL_PARAM_LK_BACK_BEHAVIOR = "lk_backBehavior";
    public static final String URL_PARAM_LK_HIDE_NAVBAR_BOTTOM = "lk_hideNavBarBottom";
    public static final String URL_PARAM_LK_HIDE_RIGHT_OPTION_BUTTON = "lk_hideRightOptionButton";
    public static final String URL_PARAM_LK_ALPHA = "lk_alpha";
    public static final String URL_PARAM_LK_DISPLAY_ON_SCREEN_TOP = "lk_displayOnScreenTop";


}
