/*
 * Carries a WXActionEnum with an optional open id, union id and error message, plus a lazily
 * created map of extra string pairs.
 */
package com.common.business.event;

import com.common.business.bizenum.WXActionEnum;

import java.util.HashMap;

public class EWXErrEvent {

    public WXActionEnum actionEnum;
    public String openId;
    public String unionId;
    public String errMsg;
    public HashMap<String, String> map;

    public EWXErrEvent(WXActionEnum actionEnum) {
        this.actionEnum = actionEnum;
    }

    public EWXErrEvent(WXActionEnum actionEnum, String openId, String unionId, String errMsg) {
        this.openId = openId;
        this.unionId = unionId;
        this.actionEnum = actionEnum;
        this.errMsg = errMsg;
    }
    /**
     * Creates the map on the first put, so map stays null if no pair is ever added; putting a
     * repeated key replaces its earlier value.
     */
    public void put(String key,String value){
        if (map==null){
            map = new HashMap<>();
        }
        map.put(key,value);
    }

}
