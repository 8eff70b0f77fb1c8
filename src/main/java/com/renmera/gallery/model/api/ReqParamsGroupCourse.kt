/*
 * Holds the request inputs and paging state for album queries, with paging starting at page 1 and
 * 20 items per page.
 */
package com.renmera.gallery.model.api

import java.io.Serializable

class ReqParamsGroupCourse : Serializable {

    // --------------------- 请求入参 ---------------------
    /*** 课程的id */
    var classId: Int = 0

    /** 标签类型的id */
    var tabId: Int = 0

    /*** 课程关联的教练id列表 */
    var coachIdList: List<Int>? = null

    // ---------------------- 状态 ----------------------
    /*** 当前请求的页数 */
    var pageIndex: Int = 1

    /*** 当前请求的页数大小 */
    var pageSize: Int = 20

    /** 当前页面的position*/
    var position: Int = 0

    /**
     * Copies every field from target into this object; coachIdList is shared by reference, so
     * later changes to that list show in both.
     */
    fun clone(target: ReqParamsGroupCourse) {
        this.classId = target.classId
        this.tabId = target.tabId
        this.coachIdList = target.coachIdList
        this.pageIndex = target.pageIndex
        this.pageSize = target.pageSize
        this.position = target.position
    }

}
