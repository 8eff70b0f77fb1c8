/*
 * Merges JSON objects and attaches remote link data to a local object. mountLinkData fetches the
 * remote data for a link id. It then overlays the local object on it with mergeSuperJSONObject, so
 * local keys win.
 */
package com.renmera.log.linktrace

import android.text.TextUtils

import com.renmera.net.ApiRequestCallBack

import org.json.JSONObject

class LKLinkHelper {

    interface MountCallback {

        fun onComplete(dest: JSONObject?)

    }

    companion object {
        const val LinkDataId = "linkDataId"

        private fun mergeJSONObject(source: JSONObject, dest: JSONObject?) {
            try {
                val keys = source.keys()
                var key: String
                var value: Any
                while (keys.hasNext()) {
                    key = keys.next()
                    value = source[key]
                    dest?.put(key, value) //调用put方法
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes every key in dest that matches a source key ignoring case, then copies all
         * source entries in. Example: source {"Name":"a"} and dest {"name":"b","x":1} give
         * {"x":1,"Name":"a"}. A null dest returns the source, or a fresh empty object when both
         * are null.
         */
        fun mergeSuperJSONObject(sourceSrc: JSONObject?, dest: JSONObject?): JSONObject? {
            val source = sourceSrc ?: JSONObject()
            if (dest == null) {
                return source
            }
            try {
                val sourceKeys: Iterator<String> = source.keys()
                var sourceKey: String
                var destKey: String
                while (sourceKeys.hasNext()) {
                    sourceKey = sourceKeys.next()
                    val destIterator = dest.keys()
                    while (destIterator.hasNext()) {
                        destKey = destIterator.next()
                        if ((!TextUtils.isEmpty(sourceKey)) && sourceKey.equals(destKey, true)) {
                            destIterator.remove()
                        }
                    }
                }
                mergeJSONObject(source, dest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dest
        }

        /**
         * An empty link_id returns srcObj unchanged at once. Otherwise the callback receives the
         * merged object, or null when no successful response arrived.
         */
        fun mountLinkData(link_id: String?, srcObj: JSONObject?, callback: MountCallback) {
            if (TextUtils.isEmpty(link_id)) {
                callback.onComplete(srcObj)
                return
            }
            // onSuccess sets this value and onComplete reads it.
            var linkData: String? = null
            LKLinkTrace.queryLinkDataFromRemote(link_id, object : ApiRequestCallBack<String>() {
                override fun onSuccess(response: String) {
                    linkData = response
                }

                override fun onComplete() {
                    if (linkData != null) {
                        val finalObj = mergeSuperJSONObject(srcObj, JSONObject(linkData!!))
                        callback.onComplete(finalObj)
                    } else {
                        callback.onComplete(null)
                    }
                }
            })
        }
    }
}
