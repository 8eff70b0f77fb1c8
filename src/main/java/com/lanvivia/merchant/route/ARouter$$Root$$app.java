// ARouter's route table of the app module com.lanvivia.merchant (what arouter-compiler generates
// from the module's @Route annotations). Kept beside the module's sources so that it enters and
// leaves the build with them; RouteTables registers it.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("merchant", ARouter$$Group$$merchant.class);
        routes.put("messageCenter", ARouter$$Group$$messageCenter.class);
        routes.put("platform", ARouter$$Group$$platform.class);
    }
}
