/*
 * Static helpers that store images on the device. One downloads a URL into the app's save folder
 * and registers it with the album; the others name files, build temp-file paths and write bitmaps
 * as JPEG. saveImageToGallery and saveBitmap both name files through getPhotoFileName.
 * saveImageToGallery does network I/O, so it runs from background tasks such as the AsyncTasks
 * above.
 */
package com.common.business.photoselector.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.AppMediaUtil;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoAssist {


    /**
     * 保存相册
     */
    public static String saveImageToGallery(Context context, String fileUrl) {

        if (fileUrl == null || "".equals(fileUrl) || fileUrl.indexOf("/") <= 0) {
            return null;
        }
        HttpURLConnection connection = null;

        BufferedInputStream inputStream = null;
        BufferedOutputStream save = null;
        String saveImgPaths = null;
        try {
            URL url = new URL(fileUrl);

            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            String fileName = getPhotoFileName();
            // The target path is chosen and its parent folders created before connecting; the
            // FileOutputStream below opens it with append false, so earlier content is
            // overwritten.
            saveImgPaths = AppFileUtils.getSavePath() + fileName;

            File fFile = new File(saveImgPaths);
            if (fFile.exists()) {
                fFile.delete();
            } else {
                if (!fFile.getParentFile().exists()) {
                    fFile.getParentFile().mkdirs();
                }
                fFile.createNewFile();
            }
            connection.connect();
            int rCode = connection.getResponseCode();
            // Both 200 and 206 are accepted; the body is copied in 4 KB chunks until read returns
            // -1 and is flushed before the file goes to the album helper.
            if (rCode == HttpURLConnection.HTTP_OK || rCode == HttpURLConnection.HTTP_PARTIAL) {
                connection.getContentLength();
                save = new BufferedOutputStream(
                        new FileOutputStream(saveImgPaths, false));
                inputStream = new BufferedInputStream(connection.getInputStream());
                byte[] bufArray = new byte[1024 * 4];
                int length;
                while ((length = inputStream.read(bufArray)) != -1) {
                    save.write(bufArray, 0, length);
                }
                save.flush();
                AppMediaUtil.INSTANCE.savaImageToAlbum(context, fFile);
            } else {
                return null;
            }
        } catch (IOException e) {
            // a failed download returns null instead of the save path
            return null;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if (save != null) {
                try {
                    save.close();
                } catch (IOException e) {
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after a successful copy, since every failure path returns null earlier.
        return saveImgPaths;
    }

    public static String getPhotoFileName() {

        // Concatenates millis with a random double in [0, 9000), so millis 1000 and random 0.5
        // give "10004500.0.jpg".
        return "" + System.currentTimeMillis() + Math.random() * 9000 + ".jpg";
    }

    /**
     * Builds, but does not create, a file under the temp directory, and returns null when that
     * directory is null.
     */
    public static File getSavePath(String fileName) {
        File path = AppFileUtils.getTempPathFile();
        File file = null;
        if (path != null) {
            String localPath = path + File.separator + fileName;
            file = new File(localPath);
            LogUtils.i("test","===============tempFile path = " + file.getPath());
        }
        return file;
    }


    /**
     * 保存图片
     *
     * @param bitmap   图片
     * @param filePath 保存路径
     * @return 保存情况
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        // Returns null for a null bitmap, the path after a quality-100 JPEG write and the
        // compressImageFile pass, and an empty string when storage is not mounted or an exception
        // is thrown.
        if (bitmap == null)
            return null;
        try {
            // judge sd card is exist or not
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(filePath, getPhotoFileName());
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // compress the picture to stream,(BitmapFormat,qualisty
                    // 0~100,stream)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws; the
                    // exception then reaches the outer catch.
                    fos.close();
                }
                ImageUtils.compressImageFile(file, 1024);
                return file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("保存失败");
        }
        return "";
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, AppFileUtils.getSavePathFile().toString());
    }
}
