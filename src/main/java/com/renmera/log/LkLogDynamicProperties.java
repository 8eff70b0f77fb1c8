package com.renmera.log;

import org.json.JSONObject;

/**
 * 曝光/浏览时才生成埋点属性的提供者：属性在事件触发的那一刻才取，以拿到当时的数据
 */
public interface LkLogDynamicProperties {

    /**
     * @return 本次事件的属性，返回 null 时不记录本次事件
     */
    JSONObject getDynamicProperties();
}
