package com.renmera.gallery.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.renmera.gallery.manager.GalleryDataCenterManager

/**
 * 类名 Gallery跳转功能合集
 *
 */
class GalleryJumpUtil {

    companion object {

        /**
         * 跳转至 教练的聊天页面
         * */
        fun gotoIMChat(activity: Activity) {
            val bundle = Bundle()
            // Reads the coach user id from GalleryDataCenterManager, so that shared value must be
            // set before this jump.
            bundle.putString("targetId", GalleryDataCenterManager.mCoachUserId)
            // The type is sent as the string "1", not as an Int.
            bundle.putString("type", "1")

            //==========================导航==================================
            ARouter.getInstance().build("/im/conversation").with(bundle).navigation(activity)
        }

        /**
         * 跳转至订单中心
         */
        fun goToOrderDetail(coachId: Int,
                            goodsNo: String?) {
            val bundle = Bundle()
            // coachId goes in as an Int here but as a String in goToLessonDetailActivity, so each
            // receiver needs the matching getter.
            bundle.putInt("coachId", coachId)
            bundle.putString("goodsNo", goodsNo)
            //==========================导航==================================
            ARouter.getInstance().build("/privateCoach/orderDetail").with(bundle).navigation()
        }

        fun gotoCertificate(coachId: Int) {
            val bundle = Bundle()
            bundle.putInt("coachId", coachId)
            ARouter.getInstance().build("/privateCoach/Certificate").with(bundle).navigation()
        }

        fun goToLessonDetailActivity(context: Context?,
                                     coachID: String?,
                                     goodsNo: String?) {
            val bundle = Bundle()
            bundle.putString("coachId", coachID)
            bundle.putString("goodsNo", goodsNo)
            // Navigates from the given context with no navigation callback; the order and
            // certificate jumps call navigation() with no context.
            ARouter.getInstance().build("/privateCoach/lessonDetail").with(bundle).navigation(context, null)
        }

    }


}
