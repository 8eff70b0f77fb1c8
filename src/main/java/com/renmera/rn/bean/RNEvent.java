/*
 * Pairs an event id with a string-to-string map in public mutable fields; the empty constructor
 * leaves both null.
 */
package com.renmera.rn.bean;

import java.util.HashMap;

public class RNEvent {
    public String eventId;
    public HashMap<String, String> hashMap;


    public RNEvent() {

    }

    public RNEvent(String eventId, HashMap<String, String> hashMap) {
        this.eventId = eventId;
        this.hashMap = hashMap;
    }
}
