/*
 * Handles router URLs by copying their query parameters into a WritableNativeMap, then dispatching
 * either a tab switch or a navigation. Two rn/router forms, for the coachClass and coachMine
 * components, are rewritten to wukon/navigateTo first so that they take the navigateTo branch. A
 * URL that matches neither word gets nothing beyond the call to super.router.
 */
package com.renmera.rn.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.business.router.IRouterService;
import com.common.business.router.RouterHelper;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.rn.event.SwitchTabEvent;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;

import java.util.Set;

public class RNUrlService extends IRouterService {


    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public void router(String url) {
        super.router(url);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For example, rn/router?component=coachClass&routerName=home becomes
        // wukon/navigateTo?url=home, so the routerName value is read as the url parameter.
        String finalTargetUrl = url.replace("rn/router?component=coachClass&routerName", "wukon/navigateTo?url")
                .replace("rn/router?component=coachMine&routerName", "wukon/navigateTo?url");

        WritableNativeMap writableNativeMap = new WritableNativeMap();
        Uri routerParamsUri = Uri.parse(finalTargetUrl);
        if (routerParamsUri != null) {
            Set<String> paramNames = routerParamsUri.getQueryParameterNames();
            if (paramNames != null) {
                for (String paramName : paramNames) {
                    String value = routerParamsUri.getQueryParameter(paramName);
                    //统一把参数转换为字符串和boolean
                    if (RouterHelper.isValidBool(value)) {
                        writableNativeMap.putBoolean(paramName, Boolean.parseBoolean(value));
                    } else {
                        writableNativeMap.putString(paramName, value);
                    }
                }
            }
        }

        // Both words are matched anywhere in the URL and switchTab is tested first, so a URL
        // containing both takes the tab branch.
        if (finalTargetUrl.contains("switchTab")) {
            // The tab switch goes out twice: through RNUtils with the full parameter map, and on
            // the bus as a SwitchTabEvent carrying only the index.
            RNUtils.switchTab(writableNativeMap);

            // tab_index must be present and numeric, otherwise no SwitchTabEvent is posted.
            try {
                int tab_index = Integer.parseInt(routerParamsUri.getQueryParameter("tab_index"));
                BusProvider.getInstance().post(new SwitchTabEvent(tab_index));
            } catch (NumberFormatException e) {
                // no usable tab index in the URL
            }
        } else if (finalTargetUrl.contains("navigateTo")) {
            RNUtils.navigateTo(writableNativeMap);
        }
    }

}
