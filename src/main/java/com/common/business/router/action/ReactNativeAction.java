/*
 * Opens a React Native screen described by a WeightModel url. doAction parses the url and passes
 * its query names to openPage, which needs a non-empty "component" parameter. openPage stores that
 * name and a Bundle of the other parameters in the RNSaveManager singleton, then navigates to the
 * "/rn/router" route with the same bundle, so the receiving page can read either source.
 */
package com.common.business.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouterHelper;
import com.common.business.router.WeightModel;
import com.common.business.utils.RNSaveManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Set;

public class ReactNativeAction extends Action {


    public ReactNativeAction(Context context) {
        super(context);
    }

    public static final String TAG = "ReactNativeAction";

    @Override
    public void doAction(WeightModel weightModel) {
        if (weightModel == null) {
            return;
        }
        String url = weightModel.getUrl();
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "=============ReactNativeAction doAction url = " + url);

            final Uri uri = Uri.parse(url);

            if (uri != null) {
                final Set<String> queryParameterNames = uri.getQueryParameterNames();

                if (queryParameterNames != null) {

                    openPage(uri, queryParameterNames);
                }
            }
        }
    }


    /**
     * 打开React页面
     */
    private void openPage(final Uri uri, final Set<String> queryParameterNames) {

        /**
         * RN页面的component名：
         */
        final String component = uri.getQueryParameter("component");

        // Without a component nothing is stored and no navigation happens, so RNSaveManager is
        // left untouched here.
        if (!TextUtils.isEmpty(component)) {
            RNSaveManager.getInstance().setComponentName(component);

            Bundle bundle = new Bundle();

            if (queryParameterNames.size() > 0) {
                for (String key : queryParameterNames) {
                    // The component travels separately, so it is left out of the bundle regardless
                    // of case.
                    if (key.equalsIgnoreCase("component")) {
                        continue;
                    }
                    final String value = uri.getQueryParameter(key);
                    // RouterHelper decides the type: a value it accepts as a double is stored as a
                    // double, next one it accepts as a boolean as a boolean, otherwise as a
                    // string.
                    if (RouterHelper.isValidDouble(value)) {
                        bundle.putDouble(key, Double.valueOf(value));
                    } else if (RouterHelper.isValidBool(value)) {
                        bundle.putBoolean(key, Boolean.valueOf(value));
                    } else {
                        bundle.putString(key, value);
                    }
                }
            }
            RNSaveManager.getInstance().setBundle(bundle);
            //  打开RN页面
            ARouter.getInstance().build("/rn/router").with(bundle).navigation(mContext);
        }
    }


}
