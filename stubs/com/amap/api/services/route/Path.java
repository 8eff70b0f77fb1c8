// Stand-in for AMap's search SDK (com.amap.api.services.route), not served: one planned path as
// the points of its line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Path {

    private final List<LatLonPoint> polyline;

    Path(List<LatLonPoint> polyline) {
        this.polyline = new ArrayList<>(polyline);
    }

    public List<LatLonPoint> getPolyline() {
        return new ArrayList<>(polyline);
    }
}
