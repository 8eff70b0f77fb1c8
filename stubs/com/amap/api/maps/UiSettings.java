// Stand-in for AMap's 3D map SDK (com.amap.api.maps), not served: the map's control switches.
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
