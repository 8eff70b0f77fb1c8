/*
 * Keeps spans by name behind weak references, so a span no longer held elsewhere can be collected
 * and findSpan then returns null; saving the same name again replaces the earlier entry.
 */
package com.renmera.log.linktrace

import java.lang.ref.WeakReference

object SpanTools {
    // 使用弱引用保存对象
    val spanMap = HashMap<String, WeakReference<LKSpan>>()

    fun findSpan(spanName: String?): LKSpan? {
        if (spanName == null)
            return null
        val spanRef = spanMap[spanName]
        return spanRef?.get()
    }

    fun saveSpan(spanName: String?, span: LKSpan?) {
        if (spanName == null || span == null)
            return
        spanMap[spanName] = WeakReference(span)
    }

    fun deleteSpan(spanName: String?) {
        if (spanName == null)
            return
        spanMap.remove(spanName)
    }

}
