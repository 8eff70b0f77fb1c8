/*
 * Draws a walking route on an AMap map: it hands the WalkPath's polyline, or null when the path is
 * null, to CustomeRouteOverlay and fixes the line width at 12.
 */
package com.renmera.map.ui;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * 步行路线覆盖物
 */
public class CustomeWalkRouteOverlay extends CustomeRouteOverlay {

    public CustomeWalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, path == null ? null : path.getPolyline(), start, end);
    }

    @Override
    protected float getLineWidth() {
        return 12f;
    }
}
