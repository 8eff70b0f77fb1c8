/*
 * Receives JavaScript crash reports, logs the whole map as a business event named RN_CRASH_EVENT
 * through LeoLog, then builds an RNException from two of its fields.
 */
package com.renmera.rn.rnmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.log.LeoLog;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNDataProcessor;

public class LKRNBCrashAnalytics extends ReactContextBaseJavaModule {

    private static final String TAG = "LKRNBCrashAnalytics";

    public LKRNBCrashAnalytics(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @ReactMethod
    public void reportException(ReadableMap readableMap) {

        try {
            LeoLog.logBusiness("RN_CRASH_EVENT", RNConvertUtils.convertToJSONObject(readableMap));
            // The reason comes from the "count" key and the trace from "stackTrace", each with a
            // fallback text when absent, giving a message such as "no reason | no stackTrace".
            String reportReason = RNDataProcessor.getString(readableMap, "count", "no reason");
            String stackTrace = RNDataProcessor.getString(readableMap, "stackTrace", "no stackTrace");
            // The private overload always throws, so the exception is caught just below and only
            // its stack trace is printed; nothing propagates to the bridge.
            reportException(reportReason + " | " + stackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void reportException(String reason) throws RNException {
        throw new RNException(reason);
    }

    class RNException extends Exception {
        public RNException(String detailMessage) {
            super(detailMessage);
        }
    }

}
