/*
 * Saves string values in two places. One is a private SharedPreferences file. The other is one
 * plain file per name in a folder under the app's external files directory, or under its internal
 * files directory when external storage is not mounted. The single instance is built on the first
 * getInstance call, and the constructor uses LeoLogSdk.getAppContext(), so that context must be
 * available by then.
 */
package com.renmera.log.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.renmera.log.LeoLogSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 信息持久化
 */

public class InfoPersistence {
    public static final String RENMERA_LOG_SDCARD_FOLDER_NAME = "renmera_log_data";

    public static final String RENMERA_LOG_INFO_SP_NAME = "renmera_log_info";
    private SharedPreferences sharedPreferences;

    private static class Holder {
        /**
         * Created when getInstance first touches Holder, not when the class loads.
         */
        private static final InfoPersistence INSTANCE = new InfoPersistence();
    }

    public static InfoPersistence getInstance() {
        return Holder.INSTANCE;
    }

    private InfoPersistence() {
        // The preferences object is opened once and reused for every read and write.
        sharedPreferences = LeoLogSdk.getAppContext().getSharedPreferences(RENMERA_LOG_INFO_SP_NAME, Context.MODE_PRIVATE);
    }


    public void saveToSp(String key, String value) {
        // apply() writes to disk in the background, but reads through the same SharedPreferences
        // see the new value at once.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getFromSp(String key) {
        // A missing key reads as "".
        return sharedPreferences.getString(key, "");
    }


    public void saveToSdcard(String name, String value) {
        // An empty value or name writes nothing, so an empty string never replaces a stored file.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File file = getAppSdcardPathFile();
        if (file != null) {
            File dataFile = new File(file, name);
            BufferedWriter bw = null;
            try {
                // FileWriter without append replaces the whole previous content and uses the
                // platform's default charset.
                bw = new BufferedWriter(new FileWriter(dataFile));
                bw.write(value);
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public String getFromSdcard(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        File file = getAppSdcardPathFile();
        // Stays "" when the name is empty, the file is missing or reading fails. Text read before
        // a mid-read error is discarded, because s is assigned only after the loop.
        String s = "";
        if (file != null) {
            File dataFile = new File(file, name);
            BufferedReader br = null;
            try {

                br = new BufferedReader(new FileReader(dataFile));
                StringBuilder builder = new StringBuilder();
                // Reads in 1024-character chunks until read returns -1.
                char[] buf = new char[1024];
                int len;
                while ((len = br.read(buf)) != -1) {
                    builder.append(buf, 0, len);
                }
                s = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return s;
    }

    private static File getAppSdcardPathFile() {

        String path = "";
        File dir;
        // The storage state picks the base directory; both branches end in a folder of the same
        // name.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = LeoLogSdk.getAppContext().getExternalFilesDir(null) + File.separator + RENMERA_LOG_SDCARD_FOLDER_NAME;
            dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last path level and relies on the base directory already
                // existing.
                dir.mkdir();
            }
        } else//若不存在SD卡，就放到应用内部文件夹内
        {
            path = LeoLogSdk.getAppContext().getFilesDir() + File.separator + RENMERA_LOG_SDCARD_FOLDER_NAME;

            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        return dir;
    }
}
