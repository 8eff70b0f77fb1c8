/*
 * A native module registered under the fixed name "TestRNModule"; its one bridge method writes the
 * current time in epoch milliseconds to the Android log under the tag TestLog.
 */
package com.renmera.rn.rnmodule;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Date;

public class TestRNModule extends ReactContextBaseJavaModule {
    public TestRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void callback() {
        Log.i("TestLog", "加载完成：" + new Date().getTime());
    }

    @Override
    public String getName() {
        return "TestRNModule";
    }
}
