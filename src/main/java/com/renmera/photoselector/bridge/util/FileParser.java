/*
 * Static helpers that treat a path as an image or a video by its extension alone, and that log the
 * first 16 bytes of a file as lowercase hex.
 */
package com.renmera.photoselector.bridge.util;

import android.text.TextUtils;

import com.renmera.sdk.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 按后缀判断文件类型，并读取文件头
 */
public class FileParser {


    /**
     * 判断是否是图片
     */
    public static boolean isImageFile(String filepath){
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
        // is compared: "photo.JPG" gives "jpg" and matches, while "photo" does not match.
        String suffix=filepath.substring(filepath.lastIndexOf(".")+1).toLowerCase();
        List<String> list= Arrays.asList("jpg", "jpeg","png","gif", "tiff","webp");
        if (list.contains(suffix)){
            return true;
        }
        return false;
    }

    /**
     * 判断是否是视频
     */
    public static boolean isVideoFile(String filePath){
        String suffix=filePath.substring(filePath.lastIndexOf(".")+1).toLowerCase();
        // Only the extension is checked, so any file with a listed suffix counts as a video
        // whatever its content.
        List<String> list= Arrays.asList("wav", "avi","rm","rmvb","mpg","mpeg","mov","m4v","mp4","3gp","wmv","ogg","mkv","flv","vob","asf");

        if (list.contains(suffix)){
            return true;
        }
        return false;
    }

    /**
     * 获取文件头
     */
    public static void parseFile(String filePath){
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        byte[] b = new byte[16];
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
            // A file shorter than 16 bytes leaves the rest of b as zeros. Open and read errors are
            // swallowed, and then nothing is logged.
            inputStream.read(b, 0, b.length);
            LogUtils.e("sample-media","文件头测试，byte = "+bytesToHexString(b));
        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * 将获取到的数据转16进制方便匹对
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255, and a one-digit result gets a
            // leading zero. So -1 becomes "ff" and 10 becomes "0a", and each byte always yields
            // two characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
