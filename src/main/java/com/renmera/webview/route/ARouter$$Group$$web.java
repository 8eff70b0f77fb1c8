// ARouter's route group "web" (what arouter-compiler generates): the H5 page, the common share page
// service (the share module's CommonShareSingleService: the webview module's copy is left out of the
// build, see README) and the offline-package switches.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.share.sharepic.view.CommonShareSingleService;
import com.renmera.webview.page.WebviewActivity;
import com.renmera.webview.providerimpl.WebViewServiceImpl;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/web/h5", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/web/h5", "web", null, -1, Integer.MIN_VALUE));
        atlas.put("/web/commonShareService", RouteMeta.build(RouteType.PROVIDER, CommonShareSingleService.class, "/web/commonShareService", "web", null, -1, Integer.MIN_VALUE));
        atlas.put("/web/webViewService", RouteMeta.build(RouteType.PROVIDER, WebViewServiceImpl.class, "/web/webViewService", "web", null, -1, Integer.MIN_VALUE));
    }
}
