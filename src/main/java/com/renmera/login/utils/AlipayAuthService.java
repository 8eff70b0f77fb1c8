/*
 * Exposes Alipay authorization through the IAlipayAuthProvider interface by delegating to
 * AliPayAuthHelper; init does nothing.
 */
package com.renmera.login.utils;

import android.app.Activity;
import android.content.Context;

import com.common.business.businessrouter.IAlipayAuthProvider;

public class AlipayAuthService implements IAlipayAuthProvider {
    @Override
    public void alipayAuth(Activity activity, Object callback) {
        AliPayAuthHelper.aliPayAuth(activity, callback);
    }

    @Override
    public void init(Context context) {

    }
}
