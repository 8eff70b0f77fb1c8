/*
 * Holds main-screen LiveData: unread message and IM counts and two notice flags, each empty until
 * a value is posted.
 */
package com.lanvivia.merchant.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainActivityVM : ViewModel() {
    val unReadMsgNum = MutableLiveData<Int>()
    val unReadIMCount = MutableLiveData<Int>()
    val unReadNoticeFlag = MutableLiveData<Boolean>()
    val noticeJump = MutableLiveData<Boolean>()
}
