// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: a line on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final List<Polyline> owner;

    /** Made by AMap.addPolyline, which passes its own list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }
}
