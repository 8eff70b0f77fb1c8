// ARouter's provider table of the login module (what arouter-compiler generates): the services
// that navigation(Interface.class) finds by type.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.renmera.login.utils.AlipayAuthService;

import java.util.Map;

public class ARouter$$Providers$$login implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.common.business.businessrouter.IAlipayAuthProvider", RouteMeta.build(RouteType.PROVIDER, AlipayAuthService.class, "/login/alipayAuth", "login", null, -1, Integer.MIN_VALUE));
    }
}
