/*
 * Turns a WeightModel url into either an in-app route or an external view intent. doAction first
 * asks isCrossAppJump whether the model's protocol belongs to another app; if so it hands the
 * whole url to the system. Otherwise it uses the url path as an ARouter route and copies each
 * query parameter into a Bundle as a double, boolean or string. When ARouter has no such route,
 * the path and bundle go to LKCall instead, and any exception along the way is logged rather than
 * thrown.
 */
package com.common.business.router.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.WeightModel;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.call.LKCall;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Set;

public class NativeUrlAction extends Action {
    public NativeUrlAction(Context context) {
        super(context);
    }

    public static final String URL_KEY = "url";
    public static final String TAG = "NativeUrlAction";

    @Override
    public void doAction(WeightModel weightModel) {
        if (weightModel == null) {
            return;
        }
        try {

            String url = weightModel.getUrl();
            if (!TextUtils.isEmpty(url)) {
                LogUtils.i(TAG, "=============testRputer url = " + url);

                // A raw "#" would make Uri.parse split the rest of the url off as a fragment, so
                // it is replaced with "%23" first to keep it inside the path or query.
                final String HASH = "#";
                final String ENCODED_HASH = Uri.encode(HASH);
                final Uri uri = Uri.parse(url.replace(HASH, ENCODED_HASH));

                boolean isOtherAppJump = isCrossAppJump(weightModel);
                //如果appprotocol 不同，外部跳转分支
                if (isOtherAppJump) {
                    LogUtils.i(TAG, "doAction---crossAppJump: " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(mContext instanceof Activity)) {
                        // Starting an Activity from a non-Activity Context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    return;
                }
                String pageAction = uri.getPath();
                LogUtils.e(TAG, "==========uri.getPath() = " + uri.getPath());
                if (!TextUtils.isEmpty(pageAction)) {
                    Bundle bundle = new Bundle();
                    /**
                     * 遍历当前页面需要携带参数传递到下个页面
                     */
                    final Set<String> keys = uri.getQueryParameterNames();
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            String value = uri.getQueryParameter(key).replace(ENCODED_HASH, HASH);
                            // Order matters: "1.5" becomes a double, "true" or "FALSE" a boolean,
                            // and "3" stays a string because isValidDouble requires a decimal
                            // point.
                            if (isValidDouble(value)) {
                                bundle.putDouble(key, Double.valueOf(value));
                            } else if (isValidBool(value)) {
                                bundle.putBoolean(key, Boolean.valueOf(value));
                            } else {
                                bundle.putString(key, value);
                            }
                        }
                    }
                    LogUtils.e(TAG, "===========走路由1 pageAction = " + pageAction + " bundle = " + bundle);
                    Postcard postcard = ARouter.getInstance().build(pageAction).with(bundle).withFlags(mFlags);
                    try {

                        // completion resolves the route up front, so an unknown path throws
                        // NoRouteFoundException here and reaches the fallback below.
                        LogisticsCenter.completion(postcard);
                        postcard.navigation(mContext);
                    } catch (NoRouteFoundException e) {
                        /**
                         * 判断是否在表中
                         */
                        String pageQualifiedName = postcard.getPath();
                        // Fallback for paths ARouter does not know: LKCall is called with the path
                        // and bundle when the Context is a LifecycleOwner, and a service lookup is
                        // tried for the same path.
                        if (mContext != null && mContext instanceof LifecycleOwner) {
                            LKCall.INSTANCE.call((LifecycleOwner) mContext, pageQualifiedName, bundle);
                        }
                        if (LKCall.INSTANCE.existsService(pageQualifiedName)) {
                            LKCall.INSTANCE.findService(pageQualifiedName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "错误，请检查配置文件是否完整 且正确！\n" + e.toString());
        }
    }


    /**
     * 判断协议是否属于其他app
     *
     * @param weightModel
     * @return
     */
    private boolean isCrossAppJump(WeightModel weightModel) {
        // Only the fitness and coach app keys check protocols: with appKey "fitness" a protocol of
        // "lekefitness" stays in-app and anything else, null included, counts as cross-app; any
        // other app key always stays in-app.
        String protocol = weightModel.getProtocol();
        String appKey = AppKeyPReader.getInstance().getValue();
        boolean result;
        LogUtils.d(TAG, "appKey = " + appKey);
        if ("fitness".equals(appKey)) {
            result = "lekefitness".equals(protocol);
        } else if ("coach".equals(appKey)) {
            result = "lekecoach".equals(protocol);
        } else {
            return false;
        }
        return !result;
    }

    /**
     * True only when Integer.parseInt accepts s, so "42" passes while "4.2" or "" fail.
     */
    public static boolean isValidInt(String s) {

        boolean flag = true;

        try {

            Integer.parseInt(s);
        } catch (NumberFormatException e) {

            flag = false;
        }

        return flag;
    }

    public static boolean isValidBool(String s) {
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
            return true;
        }
        return false;


    }

    public boolean isValidDouble(String s) {
        // Requires digits, a dot and more digits, so "-1.5", ".5" and "1e3" fail and fall through
        // to the later checks.
        return s.matches("\\d+\\.\\d+");
    }
}
