/*
 * Exposes a bridge method that lets web content add an event to the phone calendar.
 * addPhoneCalendar reads the request fields, converts the alarm list and the times, and asks
 * CalendarReminderUtils to add the event on the top active activity. It then reports the outcome
 * through the callback: success with the request's calendarId, or failure with a status code and
 * message.
 */
package com.renmera.webview.calendar

import com.common.business.utils.Converters
import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.lanvivia.renmera_bridge.RenmeraBridgeModule
import com.renmera.sdk.common.manager.AppManager
import com.renmera.webview.appoint.calendar.CalendarReminderUtils
import org.json.JSONArray
import org.json.JSONObject

class CalendarBridge : RenmeraBridgeModule() {
    @BridgeMethod(callback = ["success", "calendarId"], module = "Calendar", params = ["title", "content", "startTime", "endTime", "url", "calendarId", "alarmList"])
    fun addPhoneCalendar(jsonObject: JSONObject, callBack: BridgeCallBack) {
        var alarmArray: IntArray
        val title: String?
        try {
            alarmArray = IntArray(0)
            // optString yields an empty string, not null, for absent keys, so missing fields
            // become empty text.
            title = jsonObject.optString("title")
            val content: String? = jsonObject.optString("content")
            val startTime: String? = jsonObject.optString("startTime")
            val endTime: String? = jsonObject.optString("endTime")
            val url: String? = jsonObject.optString("url")
            val calendarId: String? = jsonObject.optString("calendarId")
            val alarmList: Any? = jsonObject.opt("alarmList")
            // Anything other than a JSON array, including a missing key, leaves the empty alarm
            // array set above.
            if (alarmList is JSONArray) {
                alarmArray = IntArray(alarmList.length())
                val length: Int = alarmList.length()
                if (length > 0) {
                    var i = 0
                    // The do-while runs only when length is positive; for [10, 30] it writes index
                    // 0 and then index 1, and stops once index reaches 2.
                    do {
                        val index = i + 1
                        alarmArray[i] = Converters.convert(alarmList.get(i).toString(), 0)
                        i = index
                    } while (index < length)
                }
            }
            val startMillis: Long = Converters.convert(startTime, 0L)
            val endMillis: Long = Converters.convert(endTime, 0L)
            // Title and content are joined with no separator into one string argument, e.g. "Run"
            // and "5km" give "Run5km".
            val status = CalendarReminderUtils.addCalendarEvent(AppManager.getAppManager().getTopActiveActivity(), title + content, url, startMillis, endMillis, alarmArray)
            if (status == CalendarReminderUtils.CalendarAddStatusEnum.SUCCESS) {
                val result: JSONObject = JSONObject()
                result.put("success", true)
                result.put("calendarId", calendarId)
                callBack.onSuccess(result)
                return
            }
            // A non-success status maps to an ErrorResult built from the enum's status code as
            // text and its message; any exception above maps to the FAILED status the same way.
            callBack.onFail(ErrorResult(status.getStatus().toString(), status.getMsg()))
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onFail(ErrorResult(CalendarReminderUtils.CalendarAddStatusEnum.FAILED.getStatus().toString(), CalendarReminderUtils.CalendarAddStatusEnum.FAILED.getMsg()))
        }
    }
}
