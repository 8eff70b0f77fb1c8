package com.renmera.ledian.bean

/**
 * @description :埋点数据结构
 */

data class BuryPointData(var eventName: String?,//事件名
                         var eventType: String?,//事件类型  点击:click 浏览:view/browse 曝光:exposure
                         var positionId: String?,//位点id
                         var paramMaps: MutableList<ParamMap>?,//参数地图
                         var useActionRefersCount: Int,//使用动包括 引用计数
                         var usePgRefersCount: Int,//使用页面包括 引用计数
                         var privateParams: String?
) {

    /**
     * PageEntity lowercases eventType before comparing, and "browse" and "view" both fill the
     * browse slot.
     */
    companion object {
        //点击
        const val EVENT_TYPE_CLICK = "click"
        //浏览
        const val EVENT_TYPE_BROWSE = "browse"
        //浏览
        const val EVENT_TYPE_BROWSE2 = "view"
        //曝光
        const val EVENT_TYPE_EXPOSURE = "exposure"
    }


    data class ParamMap(
            var nodeCode: String?,//节点code
            var alias: String?,//参数别名
            //obj1.f1.0.ff.     obj1.f1.1.ff..
            var path: String?,//参数取值路径
            var type: String?//参数取值对象类型 string number object
    )

}
