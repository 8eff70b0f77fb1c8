// ARouter's route group "rn" (what arouter-compiler generates): the React Native container
// (RNModuleConst.RN_CONTAINER, RouterConfig.MODULE_RN_ROUTER).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.rn.RNContainerActivity;

import java.util.Map;

/**
 * Maps the single path /rn/router in group "rn" to RNContainerActivity.
 */
public class ARouter$$Group$$rn implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // RouteMeta.build arguments: route type ACTIVITY, target class, path, group, no parameter
        // types, priority -1, and extra flags Integer.MIN_VALUE.
        atlas.put("/rn/router", RouteMeta.build(RouteType.ACTIVITY, RNContainerActivity.class, "/rn/router", "rn", null, -1, Integer.MIN_VALUE));
    }
}
