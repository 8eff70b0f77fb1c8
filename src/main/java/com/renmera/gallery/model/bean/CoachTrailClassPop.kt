package com.renmera.gallery.model.bean

import com.renmera.net.model.CommonResponse

/**
 * Response type for ApiClientBusiness.showTrailClassPop. The payload lives in data, which is null
 * until set.
 */
class CoachTrailClassPop : CommonResponse() {

    var data: CoachTrailClassPopBean? = null

    class CoachTrailClassPopBean {
        /** 是否显示体验课弹窗 true-显示  false-不显示*/
        var isShowPop = false
        /** 查看详情的跳转链接 appointmentJumpUrl 与 consultJumpUrl 为空代表不显示该按钮*/
        var appointmentJumpUrl: String? = null
        /** 查看详情的文案*/
        var detailButtonText: String? = null
        /** 咨询跳转的链接 appointmentJumpUrl 与 consultJumpUrl 为空代表不显示该按钮*/
        var consultJumpUrl: String? = null
        /** 线下体验课的文案*/
        var tryOfflineClassText: String? = null

        // 支付相关参数
        /** 体验课货物号 */
        var trialClassGoodsNo: String? = null
        /** purchaseButtonText  购买体验课的文案*/
        var purchaseButtonText: String? = null
        /** recommendWords 充值推荐的文案 */
        var recommendWords: List<String>? = null

        /**classDescription 体验课程描述*/
        var classDescription: String? = null
    }
}
