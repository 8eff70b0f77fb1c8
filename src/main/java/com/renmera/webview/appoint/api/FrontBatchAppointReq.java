/*
 * Request body for batch booking: a scene id and comma-joined schedule ids.
 */
package com.renmera.webview.appoint.api;

public class FrontBatchAppointReq {

    public String sceneSourceId;
    public String scheduleIds;
}
