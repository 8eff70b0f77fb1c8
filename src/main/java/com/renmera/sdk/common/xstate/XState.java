/*
 * Keeps a process-wide string map of client state. init fills it once with values from PhoneInfo
 * and a CPU description, and any code can then set, read or remove keys. The lock makes concurrent
 * init calls run the fill only once. A null context leaves isInit false, so a later call can
 * retry. initPhoneInfo catches its own exceptions, so init still marks itself done even if some
 * keys were never stored.
 */
package com.renmera.sdk.common.xstate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renmera.sdk.common.utils.SdkLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class XState {

    private static final String TAG = "ApiSDK.XState";
    /**
     * Hashtable synchronizes each get and put but rejects null keys and values, which is why
     * setValue filters nulls out first.
     */
    private static final Hashtable<String, String> xStateInfo = new Hashtable<String, String>();
    private static volatile boolean isInit = false;
    private static Context context;
    /**
     * Guards the check-and-set of isInit, so two threads calling init at once cannot both run
     * initPhoneInfo.
     */
    private static Lock lock = new ReentrantLock();

    public static void init(Context context) {
        lock.lock();
        try {
            if (isInit) {
                return;
            } else if (context == null) {
                SdkLog.e(TAG, "parameter context for init(Context context) is null.");
                return;
            }
            XState.context = context;
            initPhoneInfo(context);
            // Set only after the fill returns, so a failed call that throws before this line
            // leaves init able to run again.
            isInit = true;
            SdkLog.i(TAG, "[init] init XState OK, isInit=" + isInit);
        } catch (Exception e) {
            SdkLog.e(TAG, "[XState] init error.", e);
        } finally {
            lock.unlock();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setValue(String key, String value) {
        // A null key or value is logged and dropped instead of reaching Hashtable.put, which would
        // throw. A non-null value replaces any earlier one.
        if (null == key || null == value) {
            SdkLog.d(TAG, "set XStateInfo failed. " + key + "=" + value);
            return;
        }
        xStateInfo.put(key, value);
        SdkLog.d(TAG, "set XStateInfo success. " + key + "=" + value);
    }

    /**
     * An absent key returns null but a null key returns "", so callers must handle both results.
     */
    public static String getValue(String key) {
        if (null != key) {
            return xStateInfo.get(key);
        }
        return "";
    }

    public static String removeKey(String key) {
        if (null == key) {
            return null;
        }
        SdkLog.d(TAG, "remove XStateInfo. key=" + key);
        // Returns the removed value, or null if the key was absent.
        return xStateInfo.remove(key);
    }

    private static void initPhoneInfo(Context context) {
        try {
            // getImei runs before getDeviceId, so the IMEI UUID already exists when the device-id
            // fallback looks for it. If any put throws, the puts after it are skipped.
            xStateInfo.put(XStateConstants.KEY_IMEI, PhoneInfo.getImei(context));
            xStateInfo.put(XStateConstants.KEY_IMSI, PhoneInfo.getImsi(context));
            xStateInfo.put(XStateConstants.KEY_DEVICE_ID, PhoneInfo.getDeviceId(context));
            xStateInfo.put(XStateConstants.KEY_UA, PhoneInfo.getPhoneBaseInfo(context));
            xStateInfo.put(XStateConstants.KEY_SCREEN_WIDTH, PhoneInfo.getScreenWidth(context));
            xStateInfo.put(XStateConstants.KEY_SCREEN_HEIGHT, PhoneInfo.getScreenHeight(context));
            xStateInfo.put(XStateConstants.KEY_APP_CPU_KEY, getCpuModels());
        } catch (Exception e) {
            SdkLog.e(TAG, "initPhoneInfo error", e);
        }

        // The logged extend key is not filled here, so it shows whatever setValue stored before
        // init.
        new SdkLog(TAG)
                .append(";\n").append(XStateConstants.KEY_IMEI).append("=").append(getValue(XStateConstants.KEY_IMEI))
                .append(";\n").append(XStateConstants.KEY_IMSI).append("=").append(getValue(XStateConstants.KEY_IMSI))
                .append(";\n").append(XStateConstants.KEY_DEVICE_ID).append("=").append(getValue(XStateConstants.KEY_DEVICE_ID))
                .append(";\n").append(XStateConstants.KEY_UA).append("=").append(getValue(XStateConstants.KEY_UA))
                .append(";\n").append(XStateConstants.KEY_SCREEN_WIDTH).append("=").append(getValue(XStateConstants.KEY_SCREEN_WIDTH))
                .append(";\n").append(XStateConstants.KEY_SCREEN_HEIGHT).append("=").append(getValue(XStateConstants.KEY_SCREEN_HEIGHT))
                .append(";\n").append(XStateConstants.KEY_APP_EXTEND).append("=").append(getValue(XStateConstants.KEY_APP_EXTEND))
                .append(";\n").d();
    }

    /**
     * Reads /proc/cpuinfo line by line, lowercasing each line and splitting it at the first colon
     * followed by whitespace. The last "hardware" entry wins, and every key containing
     * "architecture" is counted. For example, two "cpu architecture: 8" lines plus "hardware: xyz"
     * on a device whose ABI is arm64-v8a gives "xyz - 2 - arm64-v8a".
     */
    private static String getCpuModels() {
        // 方法1，直接读取/proc/cpuinfo文件
        String hardware = null;
        int architecture = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) { // read line by line
                String[] terms = line.toLowerCase().split(":\\s+", 2); // split by :
                if (terms[0].startsWith("hardware")) {
                    hardware = terms[1];
                }
                if (terms[0].contains("architecture")) {
                    architecture++;
                }
            }
        } catch (IOException e) {
            // After an IOException, whatever was read so far is still used for the result.
            Log.i(TAG, e.toString());
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fr != null)
                    fr.close();
            } catch (Exception e) {
            }
        }
        // 方法2，通过Build读取公开接口
        String abi = Build.CPU_ABI;
        // Without a hardware line, the result starts with "- ", so it keeps the same three-part
        // shape.
        if (!TextUtils.isEmpty(hardware)) {
            return (hardware + " - " + architecture + " - " + abi);
        } else {
            return ("- " + architecture + " - " + abi);
        }
    }

}
