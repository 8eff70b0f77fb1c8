/*
 * Wraps a single error-description string as a location exception event.
 */
package com.renmera.map.event;

public class LocationExceptionEvent {

    public String errinfo;

    public LocationExceptionEvent(String errinfo) {
        this.errinfo = errinfo;
    }

}
