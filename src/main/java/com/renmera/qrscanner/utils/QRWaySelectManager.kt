/*
 * Parses a JSON response and sets the shared USER_OPENCV flag from the "opencv" boolean. That
 * boolean sits inside a JSON string stored under QR_WAY_SELECT_KEy in the "data" object.
 */
package com.renmera.qrscanner.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

class QRWaySelectManager {
    companion object {
        const val QR_WAY_SELECT_KEy = "Fitness_APP_Android_QR_Use_Opencv"
        var USER_OPENCV: Boolean = false

        fun handleWayResponse(response: String?) {
            if (TextUtils.isEmpty(response)) return
            try {
                response?.let {
                    val jsonObject = JSONObject(it)
                    val dataResultJsonObject = jsonObject.getJSONObject("data")
                    // optString gives an empty string when the key is absent, so the flag then
                    // keeps its previous value.
                    val dataJson = dataResultJsonObject.optString(QR_WAY_SELECT_KEy)
                    if (!TextUtils.isEmpty(dataJson)) {
                        val dataJsonObject = JSONObject(dataJson)
                        USER_OPENCV = dataJsonObject.optBoolean("opencv", false)
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON or a missing "data" object also leaves USER_OPENCV unchanged.
                e.printStackTrace()
            }
        }
    }
}
