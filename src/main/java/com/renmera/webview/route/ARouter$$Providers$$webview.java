// ARouter's provider table of the webview module (what arouter-compiler generates): the services
// that navigation(Interface.class) finds by type.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.renmera.webview.providerimpl.WebViewServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$webview implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.common.business.provider.WebViewService", RouteMeta.build(RouteType.PROVIDER, WebViewServiceImpl.class, "/web/webViewService", "web", null, -1, Integer.MIN_VALUE));
    }
}
