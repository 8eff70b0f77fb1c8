/*
 * Single shared manager that passes every IFloatViewManager call to a NormalFloatViewManager
 * through Kotlin interface delegation and adds per-tag position storage. One map keeps a dragged
 * position per orientation, the other the last recorded position with its screen size. Both maps
 * live as long as INSTANCE; of the two, only the LastFVPosInfo map has a remove method.
 */
package com.renmera.commonui.view.floatview.manager

import android.content.res.Configuration
import android.graphics.Point
import androidx.collection.ArrayMap
import com.renmera.commonui.view.floatview.utils.FVUtil
import com.renmera.commonui.view.floatview.utils.LastFVPosInfo

/**
 * 悬浮窗管理入口：显示、移除交给 [NormalFloatViewManager]，并按 tag 保存悬浮窗的位置
 */
class FloatViewManager private constructor(
    private val manager: IFloatViewManager
) : IFloatViewManager by manager {

    /**
     * 拖动后保存的位置，横竖屏分别保存
     */
    private val floatViewPosMap: MutableMap<String, FVPosInfo> = ArrayMap()

    private val lastFVPosInfoMap: MutableMap<String, LastFVPosInfo> = ArrayMap()

    /**
     * 按当前屏幕方向保存悬浮窗的位置
     */
    fun saveFloatViewPos(tag: String, marginLeft: Int, marginTop: Int) {
        val posInfo = floatViewPosMap.getOrPut(tag) { FVPosInfo() }
        // Only the current orientation's point is overwritten, so a portrait and a landscape
        // position can both be kept; orientation records which was written last.
        if (FVUtil.isPortrait) {
            posInfo.orientation = Configuration.ORIENTATION_PORTRAIT
            posInfo.portraitPoint.set(marginLeft, marginTop)
        } else {
            posInfo.orientation = Configuration.ORIENTATION_LANDSCAPE
            posInfo.landscapePoint.set(marginLeft, marginTop)
        }
    }

    /**
     * Null until saveFloatViewPos has run for this tag.
     */
    fun getFloatViewPos(tag: String): FVPosInfo? {
        return floatViewPosMap[tag]
    }

    fun saveLastFVPosInfo(tag: String, info: LastFVPosInfo) {
        lastFVPosInfoMap[tag] = info
    }

    fun getLastFVPosInfo(tag: String): LastFVPosInfo? {
        return lastFVPosInfoMap[tag]
    }

    fun removeLastFVPosInfo(tag: String) {
        lastFVPosInfoMap.remove(tag)
    }

    /**
     * 悬浮窗的位置（左、上边距）
     *
     * @property orientation 最近一次保存时的屏幕方向
     */
    class FVPosInfo {
        var orientation: Int = Configuration.ORIENTATION_PORTRAIT
        val portraitPoint = Point()
        val landscapePoint = Point()
    }

    companion object {
        @JvmField
        val INSTANCE = FloatViewManager(NormalFloatViewManager())
    }
}
