package com.renmera.sdk.common.manager

/**
 * @desc MMKV常量
 */
object MMKVConstant {

    // h5进入app的时间
    const val KEY_APP_LAUNCH_TIME_FOR_H5 = "app_launch_time_for_h5"
}
