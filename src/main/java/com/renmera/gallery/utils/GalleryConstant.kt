/*
 * Shared constants: a log tag, numeric type codes for media kind and gallery data source, and
 * string keys for coach, class, store and display values.
 */
package com.renmera.gallery.utils

/**
 * 类名 Gallery常量定义
 *
 */
class GalleryConstant {
    companion object{
        const val TAG="LK-GALLERY"

        /**
         * 照片类型
         * */
        const val TYPE_PHOTO =1
        /**
         * Media type codes reuse the values 1 and 2 that the gallery source codes below also use,
         * so an Int alone does not tell the two sets apart.
         */
        const val TYPE_VIDEO =2

        /**
         * 大图数据来源
         * 课程
         * 教练
         * */
        const val TYPE_GALLERY_COURSE=1
        const val TYPE_GALLERY_COACH=2

        //教练相关信息
        const val KEY_COACH_USER_ID ="coachUserId"
        const val KEY_COACH_LIST ="coachIdList"
        const val KEY_COACH_NAME ="coachName"
        //教练是否被收藏
        const val KEY_COACH_COLLECTED ="coachCollected"

        //课程相关的信息
        const val KEY_CLASS_NAME ="className"
        const val KEY_CLASS_ID ="classId"

        //大图页面 数据来源
        const val KEY_GALLERY_TYPE="galleryType"

        /**
         * Unlike the other camelCase keys this one is snake_case, so readers must use this exact
         * string.
         */
        const val KEY_SECOND_TABID = "second_tabId" //二级tabId

        const val KEY_STORE_ID ="storeId"

        const val KEY_IS_HIDE_BOTTOM ="isHideBottom"
    }

}
