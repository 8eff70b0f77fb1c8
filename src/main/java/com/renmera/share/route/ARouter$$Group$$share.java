// ARouter's route group "share" (what arouter-compiler generates): the one-picture share screen
// that the share bridges open, and the common single-picture wall service
// (CommonShareSingleService.ROUTER_URL).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.share.sharepic.activity.ShareOnePicActivity;
import com.renmera.share.sharepic.view.CommonShareSingleService;

import java.util.Map;

public class ARouter$$Group$$share implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/share/shareOnePic", RouteMeta.build(RouteType.ACTIVITY, ShareOnePicActivity.class, "/share/shareOnePic", "share", null, -1, Integer.MIN_VALUE));
        atlas.put("/share/commonShareService", RouteMeta.build(RouteType.PROVIDER, CommonShareSingleService.class, "/share/commonShareService", "share", null, -1, Integer.MIN_VALUE));
    }
}
