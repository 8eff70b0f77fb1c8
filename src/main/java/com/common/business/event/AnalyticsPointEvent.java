/*
 * Mutable holder for an analytics point: an element name, an optional page name or event id with
 * an argument, and a string map of extra parameters. Each constructor fills a different subset and
 * leaves the rest null. All fields are public, so they can also be set directly.
 */
package com.common.business.event;

import java.util.HashMap;

public class AnalyticsPointEvent {

    public String element;
    public HashMap<String, String> hashMap;
    public String pageName;
    public String arg;
    public String eventId;

    public AnalyticsPointEvent() {
    }

    /**
     * The map is stored by reference rather than copied, so later changes made by the caller show
     * through.
     */
    public AnalyticsPointEvent(String element, String pageName, HashMap<String, String> hashMap) {
        this.element = element;
        this.pageName = pageName;
        this.hashMap = hashMap;
    }

    public AnalyticsPointEvent(String element, HashMap<String, String> hashMap) {
        this.element = element;
        this.hashMap = hashMap;
    }

    public AnalyticsPointEvent(String eventId, String element, String arg, HashMap<String, String> hashMap) {
        this.eventId = eventId;
        this.element = element;
        this.arg = arg;
        this.hashMap = hashMap;
    }

}
