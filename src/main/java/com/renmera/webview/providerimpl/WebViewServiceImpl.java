/*
 * Answers the WebViewService queries on whether offline packages use incremental upgrades and the
 * 7z format by reading the matching switches from the WebViewSwitchManager singleton; init does
 * nothing.
 */
package com.renmera.webview.providerimpl;

import android.content.Context;

import com.common.business.provider.WebViewService;
import com.renmera.webview.apollo.WebViewSwitchManager;

public class WebViewServiceImpl implements WebViewService {
    @Override
    public boolean getOfflineIncrementalUogradeConfig() {
        return WebViewSwitchManager.INSTANCE.getOfflinePackageIncrementalUpgrade();
    }

    @Override
    public boolean getOffline7zFormatConfig() {
        return WebViewSwitchManager.INSTANCE.getOfflinePackage7zFormat();
    }

    @Override
    public void init(Context context) {

    }
}
