/*
 * Filter fields for the recommendation request. The boxed types can be left null, while `cityId`
 * is a primitive and always has a value, 0 by default.
 */
package com.renmera.webview.appoint.api;

import java.util.List;

public class ScheduleRecommendReq {

    public int cityId;
    public Double lat;
    public Double lon;
    public Integer saleState;
    public List<String> classIdList;
    public List<String> coachIdList;
    public List<String> storeIdList;

    public Integer appointState;
    public Integer distance;
    public String sceneSourceId;


}
