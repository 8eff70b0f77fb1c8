/*
 * Defines trace names for the selector, preview and edit flows, the key holding a parent trace
 * name, and keys for album and selection details.
 */
package com.renmera.photoselector.util

class PhotoSelectorConstant {
    companion object {

        const val TN_PHOTO_SELECTOR = "PhotoSelector"
        const val TN_PHOTO_PREVIEW = "PhotoPreview"
        const val TN_PHOTO_EDIT = "PhotoEdit"


        const val KEY_PARENT_TN = "key_parent_trace_name"


        const val PS_ALBUM_COUNT = "album_count"
        const val PS_ALBUM_NAME = "album_name"
        const val PS_PHOTO_COUNT = "photo_count"
        const val PS_SELECTED_MODE = "selected_mode"
        const val PS_SELECTED_COUNT = "selected_count"
        const val PS_SELECTED_TYPE = "selected_type"
        const val PS_SELECTED_PATH = "selected_path"
    }
}
