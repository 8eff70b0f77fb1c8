/*
 * Holds a scene source string and a store id as two public fields.
 */
package com.renmera.webview.appoint;

public class HelpAppointTemp {
    public String sceneSource;
    public String storeId;

    public HelpAppointTemp(String sceneSource, String storeId) {
        this.sceneSource = sceneSource;
        this.storeId = storeId;
    }
}
