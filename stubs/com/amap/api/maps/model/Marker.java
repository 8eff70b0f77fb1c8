// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: a marker on the map, with
// what its options gave it.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final int period;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker, which passes its own list of markers. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.position = options.position;
        this.period = options.period;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getPeriod() {
        return period;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}
