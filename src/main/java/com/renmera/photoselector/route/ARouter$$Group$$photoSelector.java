// ARouter's route group "photoSelector" (what arouter-compiler generates): the selector and the
// photo editor.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.photoselector.activity.EditPhotoActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;

import java.util.Map;

/**
 * Registers the two activity routes of group photoSelector into the atlas map that ARouter passes
 * in, keyed by full path.
 */
public class ARouter$$Group$$photoSelector implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key and the path argument must be the same string, and the group argument must
        // match the group key that ARouter$$Root$$photoselector registers this class under, or
        // navigation to the path will not reach this group.
        atlas.put("/photoSelector/home", RouteMeta.build(RouteType.ACTIVITY, PhotoSelectHelper.class, "/photoSelector/home", "photoSelector", null, -1, Integer.MIN_VALUE));
        atlas.put("/photoSelector/editPhotoActivity", RouteMeta.build(RouteType.ACTIVITY, EditPhotoActivity.class, "/photoSelector/editPhotoActivity", "photoSelector", null, -1, Integer.MIN_VALUE));
    }
}
