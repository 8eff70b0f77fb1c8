/*
 * Copies launch extras from WebviewActivity's intent into its package-visible fields when ARouter
 * injection runs, so it only has effect once the activity has its intent and calls
 * ARouter.getInstance().inject(this). Each field keeps its current value when its key is absent,
 * because that value is passed as the default.
 */
package com.renmera.webview.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebviewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Looked up again on every inject call, replacing whatever this instance held before.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast assumes inject is only handed a WebviewActivity; any other target throws
        // ClassCastException.
        WebviewActivity substitute = (WebviewActivity) target;
        // String extras need a null check on the extras Bundle because getString is called on it
        // directly; note the "url" key fills detail.
        substitute.detail = substitute.getIntent().getExtras() == null ? substitute.detail : substitute.getIntent().getExtras().getString("url", substitute.detail);
        substitute.backBehavior = substitute.getIntent().getExtras() == null ? substitute.backBehavior : substitute.getIntent().getExtras().getString("backBehavior", substitute.backBehavior);
        // Boolean extras go through Intent.getBooleanExtra, which needs no Bundle check and
        // returns the current field value when the key is missing, e.g. an intent without
        // pullRefresh leaves supportNativePullToRefresh unchanged.
        substitute.supportNativePullToRefresh = substitute.getIntent().getBooleanExtra("pullRefresh", substitute.supportNativePullToRefresh);
        substitute.showProgress = substitute.getIntent().getBooleanExtra("showProgress", substitute.showProgress);
        substitute.prefetchLocation = substitute.getIntent().getBooleanExtra("prefetchLocation", substitute.prefetchLocation);
        substitute.backgroundColor = substitute.getIntent().getExtras() == null ? substitute.backgroundColor : substitute.getIntent().getExtras().getString("backgroundColor", substitute.backgroundColor);
        substitute.showOptionMenu = substitute.getIntent().getBooleanExtra("showOptionMenu", substitute.showOptionMenu);
        substitute.canPullDown = substitute.getIntent().getBooleanExtra("canPullDown", substitute.canPullDown);
        substitute.showClose = substitute.getIntent().getExtras() == null ? substitute.showClose : substitute.getIntent().getExtras().getString("showClose", substitute.showClose);
    }
}
