/*
 * Stacks two bitmaps vertically into a new ARGB_8888 bitmap, with the top one at the origin and
 * the bottom one directly beneath it.
 */
package com.renmera.share.sharepic.util

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapUtil {

    fun mergeBitmap(top: Bitmap?, bottom: Bitmap?): Bitmap? {

        if (top == null || bottom == null) {
            return null
        }
        // Width is the wider input and height is the sum: 100x40 over 80x60 gives 100x100, and any
        // uncovered area stays transparent.
        val bitmap = Bitmap.createBitmap(Math.max(top.width, bottom.width), top.height + bottom.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        return bitmap

    }


}
