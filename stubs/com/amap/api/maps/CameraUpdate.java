// Stand-in for AMap's 3D map SDK (com.amap.api.maps), not served: a camera move, made by
// CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}
