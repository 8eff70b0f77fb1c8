// For the tests: route group "sportshare" with the "today's exercise" share wall service.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.share.sharepic.TodayShareWallService;

import java.util.Map;

/**
 * Its name follows ARouter's group-class naming, and the root table in this package maps group
 * sportshare to this class.
 */
public class ARouter$$Group$$sportshare implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Registers TodayShareWallService as a PROVIDER under its path, with no params, priority
        // -1 and extra Integer.MIN_VALUE.
        atlas.put("/sportshare/todayMovementShareService", RouteMeta.build(RouteType.PROVIDER, TodayShareWallService.class, "/sportshare/todayMovementShareService", "sportshare", null, -1, Integer.MIN_VALUE));
    }
}
