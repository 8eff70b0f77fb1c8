/*
 * Forwards a log record from JavaScript into the LeoLog pipeline, using one lazily created
 * instance behind double-checked locking.
 */
package com.renmera.rn.rnmodule.helper;

import com.facebook.react.bridge.ReadableMap;
import com.renmera.log.LeoLog;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 日志输出帮助类
 *
 */
public class WriteLogHelper {

    private static final String TAG = "WriteLogHelper";

    private static volatile WriteLogHelper sInstance;

    private WriteLogHelper() {
    }

    /**
     * 使用单例模式，只初始化一次对象
     *
     * @return
     */
    public static WriteLogHelper getInstance() {
        // The volatile field lets the unlocked read see a fully built instance, and the inner
        // check prevents a second construction.
        if (sInstance == null) {
            synchronized (WriteLogHelper.class) {
                if (sInstance == null) {
                    sInstance = new WriteLogHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * 输出日志
     *
     * @param data
     */
    public void writeLog(ReadableMap data) {
        LogUtils.d(TAG, "writeLog---" + data);
        if (data != null) {
            // The map is converted to a JSONObject for LeoLog's RN proxy; a null map is only
            // echoed to the debug log and then dropped.
            LeoLog.proxyRN().proxy(RNConvertUtils.convertToJSONObject(data)).log();
        }

    }


}
