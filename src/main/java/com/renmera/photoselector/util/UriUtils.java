package com.renmera.photoselector.util;

import android.content.Context;
import android.net.Uri;

/**
 * 相机、相册返回的 uri 换成文件的绝对路径
 */
public class UriUtils {

    /**
     * uri 对应的文件绝对路径（file、content 和文档 uri，见 PathUtils.getPath），取不到时为 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return PathUtils.getPath(context, uri);
    }
}
