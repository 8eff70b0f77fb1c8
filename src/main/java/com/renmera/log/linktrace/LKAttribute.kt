/*
 * A sortable key/value pair for trace attributes. Every factory overload routes to the Any?
 * variant, which always stores the value as its string form.
 */
package com.renmera.log.linktrace

import com.aliyun.sls.android.ot.utils.JSONUtils

import org.json.JSONObject

class LKAttribute private constructor(val key: String, val value: Any) : Comparable<LKAttribute> {

    companion object {
        fun of(key: String?, value: Boolean): LKAttribute {
            return of(key, value as Any?)
        }

        fun of(key: String?, value: Int): LKAttribute {
            return of(key, value as Any?)
        }

        fun of(key: String?, value: Long): LKAttribute {
            return of(key, value as Any?)
        }

        fun of(key: String?, value: Double): LKAttribute {
            return of(key, value as Any?)
        }

        fun of(key: String?, value: String?): LKAttribute {
            return of(key, value as Any?)
        }

        fun of(key: String?, value: Any?): LKAttribute {
            // A null key or value becomes the text "null", so neither field is ever null.
            return LKAttribute(key ?: "null", value?.toString() ?: "null")
        }
    }

    /**
     * Ordering and equality under compareTo use only the key, so two attributes with the same key
     * compare as 0.
     */
    override fun compareTo(o: LKAttribute) = key.compareTo(o.key)

    fun toJson() = JSONObject().also {
        JSONUtils.put(it, key, value)
    }
}
