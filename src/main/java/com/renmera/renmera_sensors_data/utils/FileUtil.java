/*
 * Reads an asset file into a string, returning null when the asset cannot be opened or reports no
 * available bytes.
 */
package com.renmera.renmera_sensors_data.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * 读取assets 下文件
     */
    public static String readAssetsFile(Context context, String filePath) {
        try (InputStream stream = context.getAssets().open(filePath)) {
            // The buffer is sized from available(). The loop stops at that size or at end of
            // stream, and only the bytes actually read are decoded, using the platform default
            // charset.
            int size =stream.available();
            if (size<=0){
                return null;
            }
            byte[] buffer = new byte[size];
            int offset = 0;
            int n;
            while (offset < size && (n = stream.read(buffer, offset, size - offset)) > 0) {
                offset += n;
            }
            stream.close();
            return new String(buffer, 0, offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
