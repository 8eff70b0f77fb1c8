package com.common.business.permission;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri 的系统版本适配
 */
public class FitUtil {

    /**
     * 文件的 file:// Uri，getPath() 就是文件路径
     */
    public static Uri file2Uri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * 交给其他应用（相机等）读写的 Uri：Android 7.0 起用本应用的 FileProvider（包名 + ".fileprovider"），之前用 file://
     */
    public static Uri file2Uri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // this provider is configured to share.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
