// ARouter's provider table of the app module (what arouter-compiler generates): the services that
// navigation(Interface.class) finds by type; ARouter asks for PathReplaceService on every build().
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanvivia.merchant.interceptor.PathReplaceServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/app/pathReplace", "app", null, -1, Integer.MIN_VALUE));
    }
}
