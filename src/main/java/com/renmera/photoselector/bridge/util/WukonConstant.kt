/*
 * Groups route names, option key strings and the values those options take, such as media type,
 * source, size type and camera side.
 */
package com.renmera.photoselector.bridge.util

class WukonConstant {

    companion object {

        //wukonMedia路由名
        const val TN_WUKON_MEDIA_CHOOSE = "WukonMediaChoose"
        const val TN_WUKON_MEDIA_UPLOAD = "WukonMediaUpload"
        const val TN_WUKON_PHOTO_PREVIEW = "WukonPhotoPreview"
        const val TN_WUKON_PHOTO_EDIT = "WukonPhotoEdit"

        const val VIDEO_SAVE_PATH = "cache/video"

        const val KEY_MEDIA_IMAGE = "image"
        const val KEY_MEDIA_VIDEO = "video"

        const val KEY_SIZE_TYPE = "wukon_sizeType"
        const val ORIGINAL = 0
        const val COMPRESSED = 1

        /**
         * Values for this key are 1 image, 2 video and 3 either; the source-type key below uses
         * the same 1, 2, 3 scheme for album, camera or either.
         */
        const val KEY_MEDIA_TYPE = "wukon_mediaType"
        //别名：1
        const val MEDIA_IMAGE = 1
        //别名 2
        const val MEDIA_VIDEO = 2
        //别名 3
        const val MEDIA_IMAGE_OR_VIDEO = 3

        const val KEY_SOURCE_TYPE = "wukon_sourceType"
        //别名 1
        const val ALBUM = 1
        //别名 2
        const val CAMERA = 2
        //别名 3
        const val ALBUM_OR_CAMERA = 3

        const val KEY_CAMERA = "wukon_camera"

        const val CAMERA_BACK = "back"
        const val CAMERA_FRONT = "front"

        const val KEY_MAX_DURATION = "wukon_max_duration"

        const val KEY_COUNT = "wukon_count"

        const val KEY_SAVE_ALBUM = "wukon_saveAlbumAuto"
    }

}
