// ARouter's route group "platform" (what arouter-compiler generates): the main screen (with its
// tab_index) and the permission settings (SettingActivity.URL_PERMISSION).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.self.PermissionSettingActivity;

import java.util.Map;

public class ARouter$$Group$$platform implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/platform/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/platform/main", "platform", null, -1, Integer.MIN_VALUE));
        atlas.put("/platform/permissionSettings", RouteMeta.build(RouteType.ACTIVITY, PermissionSettingActivity.class, "/platform/permissionSettings", "platform", null, -1, Integer.MIN_VALUE));
    }
}
