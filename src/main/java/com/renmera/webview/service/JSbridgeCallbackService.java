/*
 * Adapts a WVJBResponseCallback to the IJSbridgeCallback interface: getCallback returns the
 * wrapped object, callback forwards its argument to it and does nothing when the wrapped callback
 * is null, and init is empty.
 */
package com.renmera.webview.service;

import android.content.Context;

import com.common.business.businessrouter.IJSbridgeCallback;
import com.renmera.webview.core.WVJBWebViewClient;

public class JSbridgeCallbackService implements IJSbridgeCallback {

    WVJBWebViewClient.WVJBResponseCallback callback;

    public JSbridgeCallbackService(WVJBWebViewClient.WVJBResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object getCallback() {
        return callback;
    }

    @Override
    public void callback(Object object) {
        if (callback != null)
            callback.callback(object);
    }

    @Override
    public void init(Context context) {

    }
}
