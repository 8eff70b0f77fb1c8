/*
 * Route paths and argument keys for the gallery screens, held in an interface companion so each is
 * a compile-time constant reachable as GalleryRouterConfig.NAME.
 */
package com.renmera.gallery.utils

interface GalleryRouterConfig {
    /**
     * Every route path starts with a slash and a group segment, as ARouter paths require.
     */
    companion object {
        /**
         * 图片列表页
         */
        const val ROUTER_URL = "/gallery/lookPic"
        /**
         * 图片地址
         */
        const val LOOK_IMAGE_LIST = "Look_Image_List"

        /**
         * 默认选中图片位置
         */
        const val LOOK_IMAGE_LIST_POSITION = "Look_Image_List_Position"

        /**
         * 是否允许保存图片
         */
        const val ALLOW_SAVE_PIC = "allow_save_pic"

        /**
         * Gallery主界面
         */
        const val GALLERY_MAIN = "/gallery/main"

        /**
         * 简单模型浏览
         */
        const val GALLERY_BROWSE_SIMPLE="/gallery/browseSimple"


    }

}
