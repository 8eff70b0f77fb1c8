/*
 * Sends scan analytics over the app event bus: analysisQRCodeScan wraps the caller's map in an
 * AnalyticsPointEvent under the scan_qr_code key. It then posts the event through BusProvider's
 * shared instance.
 */
package com.renmera.qrscanner.growingio;

import com.common.business.event.AnalyticsPointEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;

import java.util.HashMap;

public class QRCodeScanAnalysisUtil {
    public static final String QRSCAN_GROWINGIO_EVENT_KEY = "scan_qr_code"; // 扫码打点 KEY
    /**
     * BaseScannerActivity uses this as the log tag for its timestamp messages.
     */
    public static final String LOG = "SCAN_TEST_LOG";

    /**
     * 扫码打点
     */
    public static void analysisQRCodeScan(HashMap<String, String> qrScanDataMap) {
        BusProvider.getInstance().post(new AnalyticsPointEvent(QRSCAN_GROWINGIO_EVENT_KEY, qrScanDataMap));
    }

}
