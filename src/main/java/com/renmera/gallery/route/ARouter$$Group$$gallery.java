// ARouter's route group "gallery" (what arouter-compiler generates): the gallery, the simple
// browser and the picture viewer that replaces it (GalleryRouterConfig).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.business.act.LookPictureAct;
import com.renmera.gallery.ui.activity.BrowseSimpleActivity;
import com.renmera.gallery.ui.activity.GalleryActivity;

import java.util.Map;

public class ARouter$$Group$$gallery implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/gallery/main", RouteMeta.build(RouteType.ACTIVITY, GalleryActivity.class, "/gallery/main", "gallery", null, -1, Integer.MIN_VALUE));
        atlas.put("/gallery/browseSimple", RouteMeta.build(RouteType.ACTIVITY, BrowseSimpleActivity.class, "/gallery/browseSimple", "gallery", null, -1, Integer.MIN_VALUE));
        atlas.put("/gallery/lookPic", RouteMeta.build(RouteType.ACTIVITY, LookPictureAct.class, "/gallery/lookPic", "gallery", null, -1, Integer.MIN_VALUE));
    }
}
