/*
 * Builder that collects parameter-name to type strings and serialises them as one JSON object; a
 * repeated name overwrites the earlier entry, and HashMap keeps no insertion order.
 */
package com.lanvivia.renmera_bridge.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ParamsUtils {
          public static class ParamsBuilder{
            private HashMap<String ,String> paramsMap = new HashMap<>();
            public ParamsBuilder addParams(String paramsName,String paramsType){
                paramsMap.put(paramsName,paramsType);
                return this;
            }
            public String build(){
                return new JSONObject(paramsMap).toString();
            }
        }
}
