// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: a marker on the map, with
// what its options gave it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final int period;
    private final List<BitmapDescriptor> icons;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker, which passes its own list of markers. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.period = options.period;
        this.icons = new ArrayList<>(options.icons);
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getPeriod() {
        return period;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<>(icons);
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
