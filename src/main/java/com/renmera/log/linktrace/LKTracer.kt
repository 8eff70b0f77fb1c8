package com.renmera.log.linktrace

import com.aliyun.sls.android.ot.Span
import com.aliyun.sls.android.trace.Tracer
import com.renmera.log.upload.TokenManager

class LKTracer {
    companion object {

        /**
         * 开始一个 Span
         */
        fun startSpan(spanName: String?): LKSpan {
            // Returns an inert LKSpan(null) rather than null, so callers can chain calls without
            // checks. A real span starts only when tracing is enabled and a token is available.
            if (!OTelManager.isEnabled) {
                return LKSpan(null)
            }
            if (TokenManager.getInstance().getTokenBlockAsync() == null) {
                return LKSpan(null)
            }
            // Saved by name, so this replaces any earlier span registered under the same spanName.
            val span = LKSpan(Tracer.startSpan(spanName, false))
            SpanTools.saveSpan(spanName, span)
            return span
        }

        /**
         * 开始一个 Span
         */
        fun startSpan(spanName: String?, active: Boolean): LKSpan {
            if (!OTelManager.isEnabled) {
                return LKSpan(null)
            }
            if (TokenManager.getInstance().getTokenBlockAsync() == null) {
                return LKSpan(null)
            }
            val span = LKSpan(Tracer.spanBuilder(spanName).setActive(active).build())
            SpanTools.saveSpan(spanName, span)
            return span
        }

        /**
         * 用作含有异步操作时，将异步放进 Runnable 内，则在同一个 Span 内
         *
         * @param spanName 在这个 Span 下链路的执行
         * @param r        Runnable
         */
        fun withinSpan(spanName: String?, r: Runnable?) {
            // When tracing is off or no token is available, r runs without a span.
            if (!OTelManager.isEnabled) {
                r?.run()
                return
            }
            if (TokenManager.getInstance().getTokenBlockAsync() == null) {
                r?.run()
                return
            }
            Tracer.withinSpan(spanName, true, r)
        }

        /**
         * 用作含有异步操作时，将异步放进 Runnable 内，则在同一个 Span 内
         *
         * @param spanName 在这个 Span 下链路的执行
         * @param active   是否激活，被激活的 Span 为当前正在活动的 Span，离开上下文后会作为父节点
         * @param r        Runnable
         */
        fun withinSpan(spanName: String?, active: Boolean, r: Runnable?) {
            if (!OTelManager.isEnabled) {
                r?.run()
                return
            }
            if (TokenManager.getInstance().getTokenBlockAsync() == null) {
                r?.run()
                return
            }
            Tracer.withinSpan(spanName, active, null as Span?, r)
        }
    }
}
