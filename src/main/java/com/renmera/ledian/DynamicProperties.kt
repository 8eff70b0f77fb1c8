/*
 * Contract for objects that supply property JSON on demand.
 */
package com.renmera.ledian

import org.json.JSONObject

interface DynamicProperties {

    fun getDynamicProperties():JSONObject
}
