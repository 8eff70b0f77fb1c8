/*
 * Carries a media result's kind, success flag and optional JSON output.
 */
package com.renmera.photoselector.bridge.event

class WukonMediaEvent(val type: Int, val isSuccess: Boolean, val jsonOut: String?) {
    companion object {
        const val TYPE_CHOOSE_MEDIA = 1
        const val TYPE_EDIT_IMAGE = 2
    }
}
