/*
 * Dispatches a URL string to a handler chosen by its scheme. The public router records UTM data,
 * ORs the given flags together and unwraps an lkrouter-wrapped target via getRouterUrl. It then
 * checks the scheme against the native_scheme and http_scheme resource arrays: matching URLs go to
 * the private router(WeightModel,int) switch, and other schemes go to ThirdUrlAction if some
 * installed activity can view them. The switch picks a WechatAction, H5UrlAction or
 * NativeUrlAction, or hands RN paths to the IRouterService at ConstansRoute.RN_SERVICE. The
 * Context passed to the constructor is the only instance state and is used for resources, package
 * queries and actions.
 */
package com.common.business.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.R;
import com.common.business.router.action.Action;
import com.common.business.router.action.NativeUrlAction;
import com.common.business.router.action.ThirdUrlAction;
import com.common.business.router.action.WechatAction;
import com.common.business.utils.WechatXCXUtils;
import com.common.business.utm.UtmManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.UrlUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：路由扭转的工具类
 */
public class UrlRouter {

    public static final String TAG = "UrlRouter";

    /**
     * Can be null: isValidThirdPartScheme checks for that, and in isHostOk and isProtocolOk the
     * resulting exception is caught, so no scheme or host matches.
     */
    private Context mContext;

    /**
     * Query key whose value is an encoded target URL; getRouterUrl swaps the outer URL for that
     * target.
     */
    private static final String PARAMS_LK_ROUTER = "lkrouter";

    public UrlRouter(Context activity) {
        this.mContext = activity;
    }

    public UrlRouter(Activity activity) {
        this.mContext = activity;
    }

    public static String getRouterUrl(String originURL) {
        String routerUrl = originURL;
        // This is a plain substring test; the URL only changes when lkrouter is a real query key
        // with a non-empty value.
        if (routerUrl.contains(PARAMS_LK_ROUTER)) {
            Uri uri = Uri.parse(routerUrl);
            if (uri != null) {
                String encodeUrl = uri.getQueryParameter(PARAMS_LK_ROUTER);
                LogUtils.e(TAG, "--------------encodeUrl==" + encodeUrl);
                if (!TextUtils.isEmpty(encodeUrl)) {
                    routerUrl = UrlUtils.strDecode(encodeUrl);
                    LogUtils.e(TAG, "--------------routerUrl==" + routerUrl);
                    Uri decodeUri = Uri.parse(routerUrl);
                    Map<String, Object> allParams = new HashMap<>();
                    for (String key : decodeUri.getQueryParameterNames()) {
                        String value = decodeUri.getQueryParameter(key);
                        allParams.put(key, value);
                        LogUtils.e(TAG, "getQueryParameterNames ===== key=" + key + "  ， value=" + value);
                    }
                    for (String key : uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(key);
                        if (!allParams.containsKey(key)) {
                            allParams.put(key, value);
                        }
                        LogUtils.e(TAG, "getQueryParameterNames ===== key=" + key + "  ， value=" + value);
                    }
                    // The fragment is set aside and put back after the query is rebuilt.
                    String fragment = "";
                    int hashIndex = routerUrl.indexOf("#");
                    if (hashIndex >= 0) {
                        fragment = routerUrl.substring(hashIndex);
                        routerUrl = routerUrl.substring(0, hashIndex);
                    }
                    LogUtils.e(TAG, "indexOf(\"?\")==" + routerUrl.indexOf("?"));
                    // Everything from the first ? onward is cut because all parameters are
                    // re-added from allParams; the > 0 test leaves a ? at index 0 in place.
                    if (routerUrl.indexOf("?") > 0) {
                        routerUrl = routerUrl.substring(0, routerUrl.indexOf("?"));
                    }
                    LogUtils.e(TAG, "================before-retUrl = " + routerUrl);
                    if (allParams.size() > 0) {
                        for (Map.Entry<String, Object> entry : allParams.entrySet()) {
                            // Drops the wrapper key, compared case-insensitively, even if the
                            // inner URL also carried it, so the result is not wrapped again.
                            if (!(entry.getKey() + "").equalsIgnoreCase(PARAMS_LK_ROUTER)) {
                                routerUrl = UrlUtils.appendParams(routerUrl, entry.getKey() + "", entry.getValue() + "");
                            }
                        }
                    }
                    routerUrl = routerUrl + fragment;
                    LogUtils.e(TAG, "================After-retUrl = " + routerUrl);
                }
            }
        }
        return routerUrl;
    }

    /**
     * Same as the varargs overload with no flags.
     */
    public boolean router(String url) {
        return router(url, new Integer[0]);
    }

    /**
     * 按协议分发路由
     *
     * @return true:已处理
     */
    public boolean router(String url, Integer... params) {
        Log.e(TAG, "最开始传进来的URL:" + url);
        // A null or empty URL returns false before any UTM record is made.
        if (TextUtils.isEmpty(url))
            return false;

        //保存UTM记录
        UtmManager.getInstance().saveOrUpdateUtm(url);

        // Each given flag is ORed into one int; for example, router(true, url) passes
        // FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, and both reach the action
        // together.
        int flags = 0;
        if (params != null) {
            for (Integer param : params) {
                flags |= param.intValue();
            }
        }

        // UTM was saved from the raw, untrimmed and still-wrapped URL; trimming before unwrapping
        // keeps surrounding spaces out of Uri parsing.
        url = url.trim();
        url = getRouterUrl(url);

        // For recognised schemes the switch result is returned, so a URL can still get false, for
        // example a custom scheme whose host is not listed. The third-party branch returns true
        // once ThirdUrlAction runs.
        if (isNativeScheme(url) || isHttpScheme(url)) {
            return router(getModel(url), flags);
        } else if (isValidThirdPartScheme(url)) {
            new ThirdUrlAction(mContext).withFlags(flags).doAction(getModel(url));
            return true;
        }
        Log.e(TAG, "协议不识别，请检查 协议内容:" + url);
        return false;
    }

    private WeightModel getModel(String url) {
        WeightModel weightModel = new WeightModel();
        weightModel.setOriginInfo(url);
        weightModel.setUrl(url);
        weightModel.setProtocol(url.split("://")[0]);
        LogUtils.e(TAG, "============setProtocol = " + url.split("://")[0]);
        return weightModel;
    }


    private boolean router(WeightModel model, int flags) {
        Action action = null;
        switch (model.getProtocol()) {
            case UrlScheme.SCHEME_HTTPS:
            case UrlScheme.SCHEME_HTTP:
                // 微信小程序逻辑在此返回
                if (WechatXCXUtils.isWechatXCX(model)) {
                    action = new WechatAction(mContext).withFlags(flags);
                    break;
                }
                // Any other http or https URL opens as an H5 page.
                action = new Action.H5UrlAction(mContext).withFlags(flags);
                break;
            // 容器介质只做支持,跳不了,主动没处理
            case UrlScheme.SCHEME_CONTAINER_SPACE:
                // The action stays null here, so the method returns false.
                break;
            case UrlScheme.SCHEME_MERCHANT_SPACE:
            case UrlScheme.SCHEME_LEKE_FITNESS:
            case UrlScheme.SCHEME_LEKE_COACH:
            case UrlScheme.SCHEME_LEKE_SPACE:
                // Custom schemes act only when the host exactly matches an entry of R.array.host;
                // otherwise the action stays null and false is returned.
                if (isHostOk(model.getUrl())) {
                    // The rewrite lets the rn/router path test below treat this path as native.
                    if (model.getUrl().contains("/reactNative/openModule")) {
                        model.setUrl(model.getUrl().replace("/reactNative/openModule", "/rn/router"));
                    }
                    model.setUrl(model.getUrl());
                    Uri uri = Uri.parse(model.getUrl());
                    boolean isNative = false;
                    // Uses contains rather than equality, so any path holding wukon or rn/router
                    // counts as native.
                    if (uri.getPath().contains(RouterConfig.WUKON_PAGE)) {
                        // 个人教练的微信小程序
                        isNative = true;
                    } else if (uri.getPath().contains("rn/router")) {
                        isNative = true;
                    }

                    // 微信小程序逻辑在此返回
                    if (WechatXCXUtils.isWxMiniprogramNative(model)) {
                        action = new WechatAction(mContext).withFlags(flags);
                        break;
                    }
                    if (isNative) {
                        // 交给 RN 服务处理
                        IRouterService service = (IRouterService)
                                ARouter.getInstance().build(ConstansRoute.RN_SERVICE).navigation();
                        service.router(model.getUrl());
                        return true;
                    } else {
                        action = new NativeUrlAction(mContext).withFlags(flags);
                        break;
                    }
                }
                break;
            // Protocols that the resource arrays accept but that are not listed above end up here.
            default:
                LogUtils.e(TAG, "协议不识别，请检查 协议内容:" + model.getProtocol() + "");
                return false;
        }

        if (action != null) {
            action.doAction(model);
            return true;
        }
        return false;
    }

    /**
     * Compares the parsed host with each R.array.host entry using case-sensitive equals; any
     * exception gives false.
     */
    private boolean isHostOk(String url) {
        try {
            Uri uri = Uri.parse(url);
            String[] hosts = mContext.getResources().getStringArray(R.array.host);
            for (String host : hosts) {
                if (host.equals(uri.getHost())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the parsed scheme with each entry of the given string array; a URL with no scheme
     * gives a null scheme, which matches nothing.
     */
    private boolean isProtocolOk(String url, int arrayId) {
        try {
            Uri uri = Uri.parse(url);
            String[] http_schemes = mContext.getResources().getStringArray(arrayId);
            for (String scheme : http_schemes) {
                if (scheme.equals(uri.getScheme())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNativeScheme(String url) {
        return isProtocolOk(url, R.array.native_scheme);
    }

    public boolean isHttpScheme(String url) {
        return isProtocolOk(url, R.array.http_scheme);
    }

    /**
     * 能否扭转到第三方或者微信小程序
     *
     * @param url
     * @return
     */
    private boolean isValidThirdPartScheme(String url) {
        if (mContext == null)
            return false;

        // With flags 0 this asks for every activity that can handle ACTION_VIEW on the URI; at
        // least one result counts as routable.
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
        return !resolveInfoList.isEmpty();
    }

    /**
     * @deprecated use router(String url) instead.
     */
    @Deprecated
    public boolean router(String url, boolean isShowShare) {
        // isShowShare is ignored.
        return router(url);
    }


    public boolean router(boolean clearStack, String url) {
        if (clearStack) {
            // Both flags are ORed into the intent flags of whatever action the URL resolves to.
            return router(url, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return router(url);
    }

    /**
     * Marker annotation with no elements; source retention means it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlagInt {
    }
}
