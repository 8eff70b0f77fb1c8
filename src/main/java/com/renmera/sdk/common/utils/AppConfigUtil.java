/*
 * Persists app settings in two private directories: one Properties file under app_config, and one
 * Java-serialized object file per key under app_file_config. Each Properties update reads the
 * whole file through get, changes that copy and rewrites all of it through setProps. Object files
 * are written, read and deleted independently by key, and clean wipes both stores. The lazily
 * created singleton always works against the SDK application context.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmera.sdk.common.config.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class AppConfigUtil {
    private static final String TAG = "AppConfig";
    private static final String APP_CONFIG = "app_config";
    private static final String APP_FILE_CONFIG = "app_file_config";
    private Context mContext;
    private static AppConfigUtil sAppConfig;

    /**
     * The context argument is not used; the first call binds the singleton to SdkConfig's
     * application context, and later calls return that same instance.
     */
    public static AppConfigUtil getAppConfig(Context context) {
        if (sAppConfig == null) {
            sAppConfig = new AppConfigUtil();
            sAppConfig.mContext = SdkConfig.getApplicationContext();
        }
        return sAppConfig;
    }

    /**
     * Static and independent of the singleton: it returns the default shared preferences of
     * whichever context is passed.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Loads the whole file on each call; a missing key, or a file that is missing or unreadable,
     * gives null.
     */
    public String get(String key) {
        return get().getProperty(key);
    }

    /**
     * Builds a fresh Properties on every call; any read failure, including a file not yet created,
     * is swallowed and yields whatever was loaded, often an empty set.
     */
    public Properties get() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // The file inside carries the same name as its directory.
            File dirConf = mContext.getDir(APP_CONFIG, android.content.Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Overwrites the whole file with p, so callers must pass the full merged set from get, not
     * only the changed keys.
     */
    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, android.content.Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges ps over the stored values: matching keys are replaced, all others are kept.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Keys absent from the file are ignored, and the file is rewritten even when nothing was
     * removed or no key was given.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key) {
            props.remove(k);
        }
        setProps(props);
    }


    /**
     * The key is used directly as the file name, and o must be Serializable; any failure is logged
     * and not rethrown.
     */
    public void writeObj(String key, Object o) {
        try {
            long startTime = System.currentTimeMillis();
            File dirConf = mContext.getDir(APP_FILE_CONFIG, android.content.Context.MODE_PRIVATE);
            File conf = new File(dirConf, key);
            FileOutputStream fos = new FileOutputStream(conf.getPath());
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(o);
                oos.close();
            } finally {
                fos.close();
            }
            Log.d(TAG, "==================writeObj cost = " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }

    }

    /**
     * Unlike writeObj, errors propagate to the caller; null means only that no file exists for
     * key, and callers cast the result back to the type they wrote.
     */
    public Object readObj(String key) throws Exception {
        long startTime = System.currentTimeMillis();
        File dirConf = mContext.getDir(APP_FILE_CONFIG, android.content.Context.MODE_PRIVATE);
        File conf = new File(dirConf, key);
        if (conf.exists()) {
            FileInputStream fis = new FileInputStream(conf);
            Object o;
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                o = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            Log.d(TAG, "==================readObj cost = " + (System.currentTimeMillis() - startTime));
            return o;
        } else {
            return null;
        }
    }

    /**
     * A missing file makes this a no-op, and the result of delete is not checked.
     */
    public void deteleObj(String key) {
        try {
            long startTime = System.currentTimeMillis();
            File dirConf = mContext.getDir(APP_FILE_CONFIG, android.content.Context.MODE_PRIVATE);
            File conf = new File(dirConf, key);
            if (conf.exists()) {
                conf.delete();
                Log.d(TAG, "==================deteleObj cost = " + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Clears the serialized objects first, then the Properties file; afterwards get returns an
     * empty set and readObj returns null.
     */
    public void clean() {
        File dir = mContext.getDir(APP_FILE_CONFIG, android.content.Context.MODE_PRIVATE);
        if (dir.exists() && dir.isDirectory()) {
            FileUtils.deleteDirectory(dir.getPath(), true);
            Log.e(TAG, "==================clean APP_FILE_CONFIG = " + APP_FILE_CONFIG);
        }
        File dirConf = mContext.getDir(APP_CONFIG, android.content.Context.MODE_PRIVATE);
        if (dirConf.exists() && dirConf.isDirectory()) {
            FileUtils.deleteDirectory(dirConf.getPath(), true);
            Log.e(TAG, "==================clean APP_CONFIG = " + APP_CONFIG);
        }
    }
}
