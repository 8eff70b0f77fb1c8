// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: makes marker images.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0F;
    public static final float HUE_YELLOW = 60.0F;

    private BitmapDescriptorFactory() {
    }

    /** hue: 0..360 on the colour wheel. */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue > 360) {
            throw new IllegalArgumentException("hue must be within 0..360: " + hue);
        }
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
