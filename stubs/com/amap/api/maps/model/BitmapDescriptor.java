// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: a marker image, either a
// drawable resource or the default pin in a hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** 0 for a default pin. */
    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
