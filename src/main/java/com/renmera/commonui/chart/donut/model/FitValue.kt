/*
 * Describes one donut segment: its value, color and unit, plus the start and sweep angles it is
 * drawn with. Assigning a paint forces that paint to the segment color. If colorExtra is set,
 * setGradient puts a sweep gradient from colorExtra to color on the assigned paint, so paint and
 * angles must be set first.
 */
package com.renmera.commonui.chart.donut.model

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SweepGradient

class FitValue(val value: Float, val color: Int, val unit: String) {
    var valueExtra = value
    var sweepAngle = 0f
    var startAngle = 0f
    var paint: Paint? = null
        set(value) {
            field = value
            // Assigning null throws here.
            value!!.color = color
        }
    val paintReal: Paint
        get() = paint ?: Paint()
    var colorExtra:Int? = null
    fun setGradient(centerX:Float,centerY:Float){
        val value = colorExtra ?: return
        if (this.sweepAngle < 360){
            val sweepGradient = SweepGradient(centerX, centerY,value,color)
            val matrix = Matrix()
            // Rotates the gradient; for start -90 and sweep 270 the turn is -90 - 45 = -135
            // degrees.
            matrix.preRotate(startAngle - (360 - sweepAngle)/2,centerX,centerY)
            sweepGradient.setLocalMatrix(matrix)
            paint?.shader = sweepGradient
        }else{
            // For a full ring the colors run extra, color, extra, with color at 360/360*0.5 = 0.5.
            val positions = floatArrayOf(0f,sweepAngle/360*0.5f,1f)
            val sweepGradient = SweepGradient(centerX,centerY, intArrayOf(value,color,value),positions)
            paint?.shader = sweepGradient
        }
    }
}
