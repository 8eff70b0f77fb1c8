/*
 * Carries one JSONObject, supplied through the constructor or the setter; the no-argument form
 * leaves it null until set.
 */
package com.common.business.event;

import org.json.JSONObject;

public class ESelectShopEvent {

    public JSONObject jsonObject;

    public ESelectShopEvent() {
    }

    public ESelectShopEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
