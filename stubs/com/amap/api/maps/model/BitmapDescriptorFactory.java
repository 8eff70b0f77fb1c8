// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: makes marker images.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0F;
    public static final float HUE_YELLOW = 60.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    /** hue: 0..360 on the colour wheel, 360 being the same as 0. */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue > 360) {
            throw new IllegalArgumentException("hue must be within 0..360: " + hue);
        }
        return new BitmapDescriptor(0, hue % 360);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, HUE_RED);
    }
}
