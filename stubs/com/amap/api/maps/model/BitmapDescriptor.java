// Stand-in for AMap's 3D map SDK (com.amap.api.maps.model), not served: a marker image, either a
// drawable resource or the default pin in a hue (the map draws none).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
