// ARouter's route table of the im module (what arouter-compiler generates from the module's
// @Route annotations). Kept beside the module's sources so that it enters and leaves the build
// with them; RouteTables registers it.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$im implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("im", ARouter$$Group$$im.class);
    }
}
