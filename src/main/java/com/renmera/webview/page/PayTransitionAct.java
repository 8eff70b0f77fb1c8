/*
 * Handles the result link that a payment flow sends back to this activity. It reads the query
 * parameters of the launching Intent's data URI and shows a cancel or success toast. On success it
 * posts a PaySuccess event on the shared bus and may route to the static sPayOkToH5url. The
 * activity then clears that URL and closes itself.
 */
package com.renmera.webview.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.base.BaseActivity;
import com.common.business.event.EPayEvent;
import com.common.business.router.UrlRouter;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.webview.R;

public class PayTransitionAct extends BaseActivity {
    private static final String TAG = "PayTransitionTAG";
    /**
     * Must be set before launch; it is read only on the success path.
     */
    public static String sPayOkToH5url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations shows this screen with no enter animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.webview_act_pay_transition);
        LogUtils.e(TAG, "onCreate");
        getToast(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
    }

    /**
     * With no query parameters at all, the link counts as a cancel; a link such as
     * "?is_success=T&trade_status=WAIT" only logs.
     */
    private void getToast(Intent mIntent) {
        LogUtils.e(TAG, "getToast1111");
        Uri uri = mIntent.getData();
        if (uri != null) {
            LogUtils.e(TAG, "getToast2222");
            int size = uri.getQueryParameterNames().size();
            LogUtils.e(TAG, "uri == " + uri.toString());
            if (size == 0) {
                LogUtils.e(TAG, "getToast3333");
                ToastUtil.showLong("您取消了支付", getApplicationContext());
            } else if ("T".equals(uri.getQueryParameter("is_success"))
                    && "TRADE_SUCCESS".equals(uri
                    .getQueryParameter("trade_status"))) {
                LogUtils.e(TAG, "uri == okokok");
                ToastUtil.showLong("已完成签约并代扣", getApplicationContext());
                // Event subscribers hear of the success before any routing starts.
                BusProvider.getInstance().post(new EPayEvent.PaySuccess());
                if (!TextUtils.isEmpty(sPayOkToH5url)) {
                    new UrlRouter(this).router(sPayOkToH5url);
                }
            } else {
                LogUtils.e(TAG, "getToast5555");
            }
        }
        // Runs on every path, even with a null URI, so a stale URL is never reused.
        sPayOkToH5url = null;
        finish();
    }
}
