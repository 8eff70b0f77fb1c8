package com.renmera.qrscanner.growingio;

/**
 * Description : 扫码打点属性 KEY
 */

public interface QrScanAnalysisKey {
}
