/*
 * Launches WeChat mini programs and recognises links that should open one. gotoWechat sends a
 * launch request whose build type follows the app's packaging environment. isWxMiniprogramNative
 * and isWechatXCX both inspect a WeightModel's URL and, on a match, store the mini program id
 * through setParma and its page path through setOriginInfo; isWechatXCX relies on the static
 * wxMiniPrograme list being filled beforehand.
 */
package com.common.business.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.common.business.PlatformIDS;
import com.common.business.PlatformLoad;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.config.WxMiniPrograme;
import com.common.business.router.WeightModel;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Set;

public class WechatXCXUtils {
    private static final String TAG = "WechatXCXUtils";

    public static void gotoWechat(Context mContext, String wechatId, String path) {
        gotoWechat(mContext, wechatId, path, "");
    }

    public static void gotoWechat(Context mContext, String wechatId, String path, String extData) {
        path = StringUtils.isEmpty(path) ? "" : path;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, PlatformIDS.WX_APPID_RELEASE);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wechatId; // 填小程序原始id
        req.path = path;                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        /**
         * 可选打开 开发版，体验版和正式版
         */
        //Debug —— 1，sit —— 2，其他都是prod
        AppEnvEnum packEnvEnum = PlatformLoad.getInstance().getPackEnvEnum();
        // Debug builds open the development version, SIT builds the preview version, and every
        // other environment the release version.
        switch (packEnvEnum) {
            case ENV_DEBUG:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
                break;
            case ENV_SIT:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
                break;
            default:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                break;
        }
        req.extData = extData;
        // A failed send only shows a toast; the method still returns normally, so callers cannot
        // see the failure.
        boolean isSuccess = api.sendReq(req);
        if (!isSuccess) {
            ToastUtil.showLong("未成功跳转微信小程序！");
        }
        // Brand, model, board and device are logged on each call, whether or not the launch
        // worked.
        String manufacturer = android.os.Build.BRAND;
        String model = android.os.Build.MODEL + "  " + Build.BOARD + "  " + Build.DEVICE;
        LogUtils.e("main", manufacturer + "   Build.MODEL   " + model);
    }

    /**
     * 检测微信小程序 native
     */
    public static boolean isWxMiniprogramNative(WeightModel weight) {
        try {
            String url = weight.getUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String userName = "";
            String wxPath = "";
            String extMsg = "";
            // Only a URL whose path equals WECHAT_PAGEACTION counts; id, page path and extra
            // message then come from its query parameters, and missing ones stay empty.
            if (TextUtils.isEmpty(path) || !ConstantsCommonBusiness.WECHAT_PAGEACTION.equals(path)) {
                return false;
            }
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null && queryParameterNames.size() > 0) {
                for (String s : queryParameterNames) {
                    if (ConstantsCommonBusiness.WECHAT_PAGE_PATH.equals(s)) {
                        wxPath = uri.getQueryParameter(s);
                    } else if (ConstantsCommonBusiness.WECHAT_PAGE_USERNAME.equals(s)) {
                        userName = uri.getQueryParameter(s);
                    } else if (ConstantsCommonBusiness.WECHAT_PAGE_EXTMSG.equals(s)) {
                        extMsg = uri.getQueryParameter(s);
                    }
                }
            }
            weight.setParma(userName);
            if (!TextUtils.isEmpty(extMsg)) {
                // Path "pages/index" with extMsg "abc" becomes "pages/index?extMsg=abc".
                wxPath = wxPath + "?extMsg=" + extMsg;
            }
            weight.setOriginInfo(wxPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "微信解析参数失败" + e.toString());
            return false;
        }
        return true;
    }


    /**
     * 判断是否微信小程序, 同时赋值canshu
     */
    public static boolean isWechatXCX(WeightModel weightModel) {
        String url = weightModel.getUrl();
        // A URL with the WeChat prefix and suffix must also equal the wxUrl of an entry in
        // wxMiniPrograme; the first such entry supplies the id and path.
        if (url.startsWith(ConstantsCommonBusiness.WECHAT_PREX) && url.endsWith(ConstantsCommonBusiness.WECHAT_ENDX)) {
            if (wxMiniPrograme != null) {
                for (WxMiniPrograme one : wxMiniPrograme) {
                    if (StringUtils.isEmpty(weightModel.getUrl())) {
                        continue;
                    }
                    if (weightModel.getUrl().equals(one.getWxUrl())) {
                        weightModel.setParma(one.getWxOriId());
                        weightModel.setOriginInfo(one.getWxPath());
                        return true;
                    }
                }
            }
            // Reached when the URL looked like a mini program but no entry matched or the list was
            // null, so the user sees a toast before false is returned.
            ToastUtil.showLong("该小程序无法跳转~");
        }
        return false;
    }

    /**
     * Public shared list that isWechatXCX searches; it stays null until something assigns it.
     */
    public static List<WxMiniPrograme> wxMiniPrograme;

}
