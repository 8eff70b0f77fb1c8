/*
 * Formats a remaining duration in milliseconds as a countdown string, wrapped in optional start
 * and end text.
 */
package com.renmera.login.utils

object LoginTimeUtil {

    fun updateText(start: String = "", millisUntilFinished: Long, end: String = ""): String {
        // Each unit is the quotient of the remainder left by the larger unit, e.g. 90061000 ms
        // gives 1 day, 1 hour, 1 minute, 1 second.
        val gapDay = (millisUntilFinished / (24 * 60 * 60 * 1000)).toInt();//天
        val surplus = millisUntilFinished % (24 * 60 * 60 * 1000)
        val gapHour = (surplus / (60 * 60 * 1000)).toInt();//小时
        val surplus2 = surplus % (60 * 60 * 1000)
        val gapMinute = (surplus2 / (60 * 1000)).toInt()//分钟
        val surplus3 = surplus2 % (60 * 1000)
        val gapsecond = (surplus3 / (1000)).toInt()//秒

        val builder = StringBuilder(start)
        if (gapDay != 0) {
            builder.append("${gapDay}天")
        }
        // Hours appear whenever days do, even at zero: 86460000 ms gives "1天0时1分".
        if (gapDay != 0 || gapHour != 0) {
            builder.append("${gapHour}时")
        }

        // 不足一分钟时只显示秒，否则显示分钟
        if (gapDay == 0 && gapHour == 0 && gapMinute == 0) {
            // For example, 45000 ms gives "45秒", while 3600000 ms gives "1时0分", because seconds
            // are dropped once a minute or more remains.
            builder.append("${gapsecond}秒")
        } else {
            builder.append("${gapMinute}分")
        }
        return builder.append(end).toString()

    }

}
