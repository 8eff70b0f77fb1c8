/*
 * Switches the app's backend hosts at runtime from a deep link. parseIntent reads a URI containing
 * "changehost", writes debug flags into ConstantsCommonBusiness and sets the two litho switches.
 * It then optionally resets the network config, picks an environment, rewrites the host fields of
 * UrlConstant through checkHost and checkHttps, and finally posts a logout event. HOST_H5_OLD is
 * saved at the start of parseIntent, and checkHost(String) uses it to rewrite the H5 links held as
 * static strings in UserWebViewUrl by reflection.
 */
package com.common.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.business.PlatformLoad;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.config.UrlConstant;
import com.common.business.event.ELoginEvent;
import com.renmera.net.HttpClients;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;

import java.lang.reflect.Field;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess", "unused"})
public class HostChangeUtil {
	public enum SwitchEnum {
		TRUE, FALSE, DEFAULT
	}

	// Stays DEFAULT until a changehost link carries isLithoGray, then becomes TRUE or FALSE from
	// that parameter. lithoDownGrade follows the same rule with isLithoDownGrade.
	public static SwitchEnum lithoGray = SwitchEnum.DEFAULT;
	public static SwitchEnum lithoDownGrade = SwitchEnum.DEFAULT;
    private static final String TAG = "ThirdRouterParseUtil";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    private static final String PACK_ENV = "packEnv";
    private static final String IS_HTTPS = "isHttps";
    private static final String IS_WEBVIEW_DEBUG = "isWebviewDebug";
    private static final String IS_ONLINE = "isOnline";
    private static final String IS_LITHO_GRAY = "isLithoGray";
    private static final String IS_LITHO_DOWN_GRADE = "isLithoDownGrade";
    private static final String HTTP_SETTING = "http_setting";

    // Set from UrlConstant.HOST_H5 on each parseIntent call, before any host changes, so
    // reValueFieldForUserWebViewUrl knows which prefix to replace.
    private static String HOST_H5_OLD; // 切换前的H5地址


	public static void parseIntent(Context context, Intent intent) {

		// Captured even when the intent turns out to be ignored below.
		HOST_H5_OLD = UrlConstant.HOST_H5;
		String strUrl;
		// 第三方跳转时从这里获取数据
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri == null) {
				return;
			}
			strUrl = uri.toString();
			// Any URI without "changehost" anywhere in it is ignored, leaving all flags and hosts
			// untouched.
			if (!strUrl.contains("changehost")) {
				return;
			}

			// Each parameter is optional, and only the ones present overwrite their flag.
			// Boolean.parseBoolean treats anything but "true" (any case) as false.
			if (uri.getQueryParameter(IS_HTTPS) != null) {
				ConstantsCommonBusiness.debugNeedHttps = Boolean.parseBoolean(uri.getQueryParameter(IS_HTTPS));
				// Applied here and again after checkHost below, because checkHost writes fresh
				// https hosts that would undo an http choice.
				checkHttps(ConstantsCommonBusiness.debugNeedHttps);
			}
			if (uri.getQueryParameter(IS_WEBVIEW_DEBUG) != null) {
				ConstantsCommonBusiness.debugWebview = Boolean.parseBoolean(uri.getQueryParameter(IS_WEBVIEW_DEBUG));
			}
			if (uri.getQueryParameter(IS_ONLINE) != null) {
				ConstantsCommonBusiness.debugOnline = Boolean.parseBoolean(uri.getQueryParameter(IS_ONLINE));
			}
			if (uri.getQueryParameter(IS_LITHO_GRAY) != null) {
				if (Boolean.parseBoolean(uri.getQueryParameter(IS_LITHO_GRAY))) {
					lithoGray = SwitchEnum.TRUE;
				} else {
					lithoGray = SwitchEnum.FALSE;
				}
			}
			if (uri.getQueryParameter(IS_LITHO_DOWN_GRADE) != null) {
				if (Boolean.parseBoolean(uri.getQueryParameter(IS_LITHO_DOWN_GRADE))) {
					lithoDownGrade = SwitchEnum.TRUE;
				} else {
					lithoDownGrade = SwitchEnum.FALSE;
				}
			}

            if (uri.getQueryParameter(HTTP_SETTING) != null) {
                // Only the value "test" has an effect; see networkReset.
                networkReset(uri);
            }
			String pkgEnv = "";
			if (uri.getQueryParameter(PACK_ENV) != null) {
				// An explicit packEnv overrides isOnline: debugOnline becomes the opposite of the
				// environment's debug flag, and the environment is also stored in PlatformLoad.
				pkgEnv = uri.getQueryParameter(PACK_ENV);
				// 获取到用户配置的环境类型，根据是否是debug状态来进行环境的切换
				AppEnvEnum env = AppEnvEnum.createWithCode(pkgEnv);
				ConstantsCommonBusiness.debugOnline = !env.isDebug();
				PlatformLoad.getInstance().setPackEnvEnum(env);
			}

            LogUtils.setPrintLog(SdkConfig.isDebug());

			LogUtils.i(TAG, "==============strUrl = " + strUrl + " Constants.debugNeedHttps = "
					+ ConstantsCommonBusiness.debugNeedHttps + " Constants.debugWebview = "
					+ ConstantsCommonBusiness.debugWebview + " Constants.debugOnline = " + ConstantsCommonBusiness.debugOnline);

            // The boolean form first sets four hosts from debugOnline. The string form then
            // overwrites them, plus the training camp host, whenever pkgEnv maps to one of its
            // four listed environments, and it also re-points the H5 links.
            checkHost(!ConstantsCommonBusiness.debugOnline);
            checkHost(pkgEnv);
			if (uri.getQueryParameter(IS_HTTPS) != null) {
				checkHttps(ConstantsCommonBusiness.debugNeedHttps);
			}


			// Posted after every handled changehost link, so the current login is dropped whenever
			// hosts may have changed.
			BusProvider.getInstance().post(new ELoginEvent.LogoutEvent());

			LogUtils.i(TAG, "==============parseIntent Constants.debugOnline = " + ConstantsCommonBusiness.debugOnline);
		}
	}

    private static void networkReset(Uri uri) {
        String value = uri.getQueryParameter(HTTP_SETTING);
        // Any other value leaves the network config and the logging flag untouched.
        if ("test".equals(value)) {
            HttpClients.resetNetConfig();
            LogUtils.DEBUG = true;
        }
    }

    // Does not touch HOST_TRAINING_CAMP_COACH or the links in UserWebViewUrl; only the String
    // overload does.
    public static void checkHost(boolean isDebugHost) {
        UrlConstant.HOST_PRIVATE_COACH = isDebugHost ? "https://t.fitapp.example" : "https://tp.fitapp.example";
        UrlConstant.HOST_USER = isDebugHost ? "https://user.fitapp.example" : "https://auth.fitapp.example";
		UrlConstant.HOST_PLATFORM_API = isDebugHost ? "https://test-node-lens.fitapp.example" : "https://lens.fitapp.example";
		UrlConstant.HOST_H5 = isDebugHost ? "https://test-h5-app.fitapp.example" : "https://h5.fitapp.example";
    }

    /**
     * 根据环境设置不同的环境地址
     * @param env
     */
    public static void checkHost(String env) {
        AppEnvEnum evnType = AppEnvEnum.createWithCode(env);
        // An environment not listed falls to default and keeps whatever hosts were already set.
        switch (evnType) {
            case ENV_DEBUG:
                UrlConstant.HOST_PRIVATE_COACH = "https://t.fitapp.example";
                UrlConstant.HOST_USER = "https://user.fitapp.example";
				UrlConstant.HOST_PLATFORM_API = "https://test-node-lens.fitapp.example";
				UrlConstant.HOST_H5 = "https://test-h5-app.fitapp.example";
				UrlConstant.HOST_TRAINING_CAMP_COACH = "https://test-lapis-coach.fitapp.example";
                break;
			case ENV_UAT:
				UrlConstant.HOST_PRIVATE_COACH = "https://uat-tp.fitapp.example";
				UrlConstant.HOST_USER = "https://uat-auth.fitapp.example";
				UrlConstant.HOST_PLATFORM_API = "https://uat-lens.fitapp.example";
				UrlConstant.HOST_H5 = "https://uat-h5-app.fitapp.example";
				UrlConstant.HOST_TRAINING_CAMP_COACH = "https://uat-lapis-coach.fitapp.example";
				break;
			case ENV_SIT:
				UrlConstant.HOST_PRIVATE_COACH = "https://sit-tp.fitapp.example";
				UrlConstant.HOST_USER = "https://sit-auth.fitapp.example";
				UrlConstant.HOST_PLATFORM_API = "https://sit-lens.fitapp.example";
				UrlConstant.HOST_H5 = "https://sit-h5-app.fitapp.example";
				UrlConstant.HOST_TRAINING_CAMP_COACH = "https://sit-lapis-coach.fitapp.example";
				break;
			case ENV_RELEASE:
				UrlConstant.HOST_PRIVATE_COACH = "https://tp.fitapp.example";
				UrlConstant.HOST_USER = "https://auth.fitapp.example";
				UrlConstant.HOST_PLATFORM_API = "https://lens.fitapp.example";
				UrlConstant.HOST_H5 = "https://h5.fitapp.example";
				UrlConstant.HOST_TRAINING_CAMP_COACH = "https://lapis-coach.fitapp.example";
				break;
            default:
                break;
        }
        // Runs for every environment, including the default case, moving the links from the H5
        // host saved in parseIntent to the current one.
        reValueFieldForUserWebViewUrl(HOST_H5_OLD, UrlConstant.HOST_H5);
        LogUtils.e(TAG, "HOST_PRIVATE_COACH = " + UrlConstant.HOST_PRIVATE_COACH);
        LogUtils.e(TAG, "HOST_USER = " + UrlConstant.HOST_USER);
        LogUtils.e(TAG, "HOST_PLATFORM_API = " + UrlConstant.HOST_PLATFORM_API);
        LogUtils.e(TAG, "HOST_H5 = " + UrlConstant.HOST_H5);

    }

    // 通过反射把UserWebViewUrl中各地址的旧H5域名替换为新域名
    public static void reValueFieldForUserWebViewUrl(String host_h5_old, String host_h5_new) {
        // Nothing happens if either host is null or empty, e.g. when parseIntent has not run yet
        // and HOST_H5_OLD is unset.
        if (StringUtils.isEmpty(host_h5_old) || StringUtils.isEmpty(host_h5_new)) {
            return;
        }
        try {
            // The class is looked up by name at runtime; if it is absent, Class.forName throws and
            // the catch below logs it.
            Class<?> clazz = Class.forName("com.renmera.business.config.UserWebViewUrl");
            if (clazz == null) {
                return;
            }
            Field field[] = clazz.getDeclaredFields();
            for (int i = 0; i < field.length; i++) {
                field[i].setAccessible(true);
                // Passing null reads the field as a static field.
                Object obj = field[i].get(null);
                if (obj instanceof String) {
                    String oldUrl = (String) obj;
                    if (oldUrl.contains(host_h5_old)) {
                        // split takes the old host as a regex, and only the text after it is kept.
                        // With old host "A" and url "A/page", split gives "" and "/page", so the
                        // field becomes the new host followed by "/page".
                        String[] split = oldUrl.split(host_h5_old);
                        String newUrl = host_h5_new + split[1];
                        field[i].set(null, newUrl);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is logged, and fields not yet reached keep their old values.
            e.printStackTrace();
        }
    }


	/**
	 * 根据是否需要https切换各地址的协议
	 */
	public static void checkHttps(boolean isHttps) {

		if (isHttps) {
            // Turning https into http first and then http into https yields https whether the host
            // started as http or https, without producing "httpss". HOST_H5 is not changed by
            // either branch.
            UrlConstant.HOST_PRIVATE_COACH = UrlConstant.HOST_PRIVATE_COACH.replace(HTTPS, HTTP).replace(HTTP, HTTPS);
            UrlConstant.HOST_USER = UrlConstant.HOST_USER.replace(HTTPS, HTTP).replace(HTTP, HTTPS);
            UrlConstant.HOST_PLATFORM_API = UrlConstant.HOST_PLATFORM_API.replace(HTTPS, HTTP).replace(HTTP, HTTPS);

		} else {
            UrlConstant.HOST_PRIVATE_COACH = UrlConstant.HOST_PRIVATE_COACH.replace(HTTPS, HTTP);
            UrlConstant.HOST_USER = UrlConstant.HOST_USER.replace(HTTPS, HTTP);
            UrlConstant.HOST_PLATFORM_API = UrlConstant.HOST_PLATFORM_API.replace(HTTPS, HTTP);

        }
	}
}
