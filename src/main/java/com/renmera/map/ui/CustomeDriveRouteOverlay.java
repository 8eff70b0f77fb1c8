/*
 * Driving-route overlay: it hands the DrivePath's polyline to CustomeRouteOverlay and draws it 18
 * pixels wide.
 */
package com.renmera.map.ui;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * 驾车路线覆盖物
 */
public class CustomeDriveRouteOverlay extends CustomeRouteOverlay {

    public CustomeDriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        // A null path gives a null point list, so the overlay holds no points and draws no line.
        super(context, aMap, path == null ? null : path.getPolyline(), start, end);
    }

    @Override
    protected float getLineWidth() {
        return 18f;
    }
}
