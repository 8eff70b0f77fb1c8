/*
 * Collects Attribute key-value pairs in a list, with add and merge serialized on a private lock.
 * add and merge return the same instance so calls can chain. The companion builds new instances
 * from one pair, a list of attributes, or another resource.
 */
package com.renmera.log.linktrace

import com.aliyun.sls.android.ot.Attribute
import java.util.LinkedList

class LKResource {
    private val lock = Any()
    val attributes: MutableList<Attribute> = LinkedList()

    fun add(key: String, value: Any?): LKResource {
        synchronized(lock) {
            attributes.add(Attribute.of(key, value))
        }
        return this
    }

    fun merge(resource: LKResource?): LKResource {
        if (resource == null) return this
        synchronized(lock) {
            // Appends the other resource's Attribute objects themselves. The other resource's list
            // is read without taking its lock.
            attributes.addAll(resource.attributes)
        }
        return this
    }

    companion object {
        fun of(key: String, value: Any?): LKResource {
            return LKResource().add(key, value)
        }

        fun of(attributes: List<Attribute>?): LKResource {
            val resource = LKResource()
            attributes?.forEach {
                resource.add(it.key, it.value)
            }
            return resource
        }

        fun of(resource: LKResource?): LKResource {
            val res = LKResource()
            resource?.let {
                // Copies the Attribute objects directly, while of(List) rebuilds each one through
                // Attribute.of.
                res.attributes.addAll(it.attributes)
            }
            return res
        }
    }
}
