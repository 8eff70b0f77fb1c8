// ARouter's route group "platform" (what arouter-compiler generates): the main screen (with its
// tab_index), the studio devices, the permission settings (SettingActivity.URL_PERMISSION), and customer service
// (PathReplaceServiceImpl's target; SpecialRouteInterceptor opens it through UnicornManager).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.self.AddBtGatewayActivity;
import com.lanvivia.merchant.main.self.DeviceConnectionNetworkActivity1;
import com.lanvivia.merchant.main.self.DeviceListActivity;
import com.lanvivia.merchant.main.self.PermissionSettingActivity;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$platform implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // All routes here use group "platform", matching the key in ARouter$$Root$$app, so this
        // whole table loads on the first /platform/ navigation.
        atlas.put("/platform/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/platform/main", "platform", null, -1, Integer.MIN_VALUE));
        // Points at an activity from a bundled SDK rather than at one of the app's own screens.
        atlas.put("/platform/contactCustomerService", RouteMeta.build(RouteType.ACTIVITY, ServiceMessageActivity.class, "/platform/contactCustomerService", "platform", null, -1, Integer.MIN_VALUE));
        // Parameter-type map for the two store extras, storeId and storeName, each given the same
        // type code; one map instance is shared by both device routes below.
        Map<String, Integer> storeParams = new HashMap<>();
        storeParams.put("storeId", 8);
        storeParams.put("storeName", 8);
        atlas.put("/platform/deviceList", RouteMeta.build(RouteType.ACTIVITY, DeviceListActivity.class, "/platform/deviceList", "platform", storeParams, -1, Integer.MIN_VALUE));
        atlas.put("/platform/addBtGateway", RouteMeta.build(RouteType.ACTIVITY, AddBtGatewayActivity.class, "/platform/addBtGateway", "platform", storeParams, -1, Integer.MIN_VALUE));
        // No parameter map: DeviceConnectionNetworkActivity1 reads no extras and takes its data
        // from the current Wi-Fi instead.
        atlas.put("/platform/deviceConnectionNetwork1", RouteMeta.build(RouteType.ACTIVITY, DeviceConnectionNetworkActivity1.class, "/platform/deviceConnectionNetwork1", "platform", null, -1, Integer.MIN_VALUE));
        atlas.put("/platform/permissionSettings", RouteMeta.build(RouteType.ACTIVITY, PermissionSettingActivity.class, "/platform/permissionSettings", "platform", null, -1, Integer.MIN_VALUE));
    }
}
