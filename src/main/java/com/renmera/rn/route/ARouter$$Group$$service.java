// ARouter's route group "service" (what arouter-compiler generates): the rn module's router service
// (ConstansRoute.RN_SERVICE), to which UrlRouter hands "rn/router" URLs.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.rn.service.RNUrlService;

import java.util.Map;

public class ARouter$$Group$$service implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/service/rn", RouteMeta.build(RouteType.PROVIDER, RNUrlService.class, "/service/rn", "service", null, -1, Integer.MIN_VALUE));
    }
}
