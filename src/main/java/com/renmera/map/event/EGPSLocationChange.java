/*
 * Carries one AMap location result as an event, together with a page tag for the page it belongs
 * to and a flag saying whether the location succeeded. All three values are set in the constructor
 * and can later be read or replaced through the getters and setters.
 */
package com.renmera.map.event;

import com.amap.api.location.AMapLocation;

public class EGPSLocationChange {

    private AMapLocation amapLocation;
    /**
     * The empty-string default is always overwritten by the constructor, which can store null.
     */
    private String pageTag = "";
    private boolean isLocationSuccess = false;

    public EGPSLocationChange(AMapLocation amapLocation, String pageTag, boolean isLocationSuccess) {
        this.amapLocation = amapLocation;
        this.pageTag = pageTag;
        this.isLocationSuccess = isLocationSuccess;
    }

    public AMapLocation getAmapLocation() {
        return amapLocation;
    }

    public void setAmapLocation(AMapLocation amapLocation) {
        this.amapLocation = amapLocation;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public boolean isLocationSuccess() {
        return isLocationSuccess;
    }

    public void setLocationSuccess(boolean locationSuccess) {
        isLocationSuccess = locationSuccess;
    }
}
