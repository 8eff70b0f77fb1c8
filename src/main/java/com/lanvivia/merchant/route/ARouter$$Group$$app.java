// ARouter's route group "app" (what arouter-compiler generates): the settings page
// (RouterConfig.MINE_SETTING) and the path replacement service.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvivia.merchant.interceptor.PathReplaceServiceImpl;
import com.lanvivia.merchant.main.self.SettingActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Arguments: route type, target class, path, group, no parameter-type map, priority -1 and
        // extra Integer.MIN_VALUE; the group must equal the path's first segment, which ARouter
        // uses to find this group.
        atlas.put("/app/settings", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/settings", "app", null, -1, Integer.MIN_VALUE));
        // PROVIDER makes ARouter create this class as a service instead of starting it;
        // ARouter$$Providers$$app lists the same class.
        atlas.put("/app/pathReplace", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/app/pathReplace", "app", null, -1, Integer.MIN_VALUE));
    }
}
