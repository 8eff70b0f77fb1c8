// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: what a new marker shows.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    boolean draggable;
    int period = 20;
    final List<BitmapDescriptor> icons = new ArrayList<>();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** 多帧图标的刷新周期，值越小越快；最小为1 */
    public MarkerOptions period(int period) {
        this.period = Math.max(1, period);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons.clear();
        if (icons != null) {
            this.icons.addAll(icons);
        }
        return this;
    }
}
