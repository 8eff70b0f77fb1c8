/*
 * Wraps an optional SDK Span so callers can build and read a trace span without null checks. Every
 * getter reads through to the wrapped span and yields null when there is none, and every setter
 * forwards only when a span exists, then returns this for chaining. LKTracer hands out a wrapper
 * around null when tracing is off or no token is available, so every call on it does nothing.
 * Attributes and resources are converted between the LK types and the SDK types in both
 * directions, and end() also drops the span's name from the SpanTools registry.
 */
package com.renmera.log.linktrace

import com.aliyun.sls.android.ot.Attribute
import com.aliyun.sls.android.ot.Resource
import com.aliyun.sls.android.ot.Span
import com.aliyun.sls.android.ot.SpanKind

class LKSpan(
    var span: Span?
) {
    val name: String?
        get() = span?.name

    val kind: SpanKind?
        get() = span?.kind

    val traceId: String?
        get() = span?.traceId

    val spanId: String?
        get() = span?.spanId

    val parentSpanId: String?
        get() = span?.parentSpanId

    val start: Long?
        get() = span?.start

    val end: Long?
        get() = span?.end

    val duration: Long?
        get() = span?.duration

    val statusCode: Span.StatusCode?
        get() = span?.statusCode

    val statusMessage: String?
        get() = span?.statusMessage

    val host: String?
        get() = span?.host

    val service: String?
        get() = span?.service

    fun setName(name: String): LKSpan {
        span?.setName(name)
        return this
    }

    fun setKind(kind: SpanKind): LKSpan {
        span?.setKind(kind)
        return this
    }

    fun setTraceId(traceID: String): LKSpan {
        span?.setTraceId(traceID)
        return this
    }

    fun setSpanId(spanID: String): LKSpan {
        span?.setSpanId(spanID)
        return this
    }

    fun setParentSpanId(parentSpanID: String): LKSpan {
        span?.setParentSpanId(parentSpanID)
        return this
    }

    /**
     * Copies the parent's span id and trace id onto this span so that both share one trace; a null
     * parent leaves the span untouched.
     */
    fun setParent(parentSpan: LKSpan?): LKSpan {
        if (parentSpan == null)
            return this
        span?.setParentSpanId(parentSpan.spanId)
        span?.setTraceId(parentSpan.traceId)
        return this
    }

    fun setStart(start: Long): LKSpan {
        span?.setStart(start)
        return this
    }

    fun setEnd(end: Long): LKSpan {
        span?.setEnd(end)
        return this
    }

    fun setDuration(duration: Long): LKSpan {
        span?.setDuration(duration)
        return this
    }

    /**
     * Maps the wrapper status onto the SDK status by comparing code strings; for example OK has
     * code "OK" and becomes Span.StatusCode.OK.
     */
    fun setStatus(statusCode: StatusCode): LKSpan {
        if (statusCode.code == Span.StatusCode.UNSET.code) {
            span?.setStatus(Span.StatusCode.UNSET)
        } else if (statusCode.code == Span.StatusCode.OK.code) {
            span?.setStatus(Span.StatusCode.OK)
        } else if (statusCode.code == Span.StatusCode.ERROR.code) {
            span?.setStatus(Span.StatusCode.ERROR)
        }
        return this
    }

    //UNSET、OK、ERROR
    enum class StatusCode(var code: String) {
        UNSET("UNSET"),
        OK("OK"),
        ERROR("ERROR");

        var message: String? = null

        companion object {
            /**
             * Always returns ERROR with the given message stored on it, whatever the message is.
             */
            fun of(message: String?): StatusCode {
                return ERROR.also {
                    it.message = message
                }
            }
        }
    }

    fun setStatusMessage(statusMessage: String): LKSpan {
        span?.setStatusMessage(statusMessage)
        return this
    }

    fun setHost(host: String): LKSpan {
        span?.setHost(host)
        return this
    }

    fun setService(service: String): LKSpan {
        span?.setService(service)
        return this
    }

    fun addAttribute(lkAttribute: LKAttribute?): LKSpan {
        if (lkAttribute == null) {
            return this
        }
        val attr = Attribute.of(lkAttribute.key, lkAttribute.value)
        span?.attribute?.add(attr)
        return this
    }

    /**
     * Each entry is rebuilt from its key and value before it is added; a null list, span or
     * attribute list adds nothing.
     */
    fun addAttribute(attributes: List<Attribute>?): LKSpan {
        if (attributes == null) {
            return this
        }
        attributes.forEach {
            val attr = Attribute.of(it.key, it.value)
            span?.attribute?.add(attr)
        }
        return this
    }

    /**
     * Returns null when there is no span or no attribute list; an empty attribute list yields an
     * empty ArrayList.
     */
    fun getAttribute(): ArrayList<LKAttribute>? {
        if (span?.attribute != null) {
            val attributes = arrayListOf<LKAttribute>()
            span!!.attribute.forEach {
                attributes.add(LKAttribute.of(it.key, it.value))
            }
            return attributes
        }
        return null
    }

    fun addResource(lkr: LKResource?): LKSpan {
        if (lkr == null) {
            return this
        }
        // The LK resource's attributes become an SDK Resource that is merged into the span's
        // existing resource rather than replacing it.
        val resource = Resource.of(lkr.attributes)
        span?.resource?.merge(resource)
        return this
    }

    fun getResource(): LKResource {
        return LKResource.of(span?.resource?.attributes)
    }

    fun end(): Boolean? {
        // The registry entry is removed by name before ending, so whatever span is saved under the
        // same name is dropped, even a different instance; with no span the result is null.
        SpanTools.deleteSpan(span?.name)
        //映射层有删除
        return span?.end()
    }

    fun isEnd(): Boolean? {
        return span?.isEnd
    }

    fun toMap(): Map<String, String>? {
        return span?.toData()
    }

}
