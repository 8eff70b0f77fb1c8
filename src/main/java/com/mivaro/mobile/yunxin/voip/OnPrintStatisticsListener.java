package com.mivaro.mobile.yunxin.voip;

/**
 * 实时打印通话质量统计数据<br>
 */
public interface OnPrintStatisticsListener {

    /**
     * 实时打印通话质量统计数据<br>
     *
     * @param callId        当前通话标识
     * @param statisticType 统计类型
     * @param statistics    实时更新的统计数据文本
     */
    void printStatistics(String callId, String statisticType, String statistics);

}
