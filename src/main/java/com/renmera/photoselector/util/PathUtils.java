/*
 * Turns a picture Uri into a file-system path and checks that a path names a readable file.
 * getPath handles three cases. A file Uri yields its own path. A document Uri from the
 * external-storage or media-documents provider is first rewritten to a file path or to a
 * MediaStore row. Every other content Uri, and the rewritten media row, goes through queryData,
 * which reads the _data column. Each case that cannot be resolved returns null rather than
 * throwing.
 */
package com.renmera.photoselector.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把相册的 uri 换成文件路径，并判断文件能否打开
 */
public class PathUtils {

    /**
     * uri 对应的文件路径：file:// 直接取路径；content:// 查媒体库的 _data 列；
     * 文档 uri（外部存储、媒体文档）先换成对应的文件或媒体库条目。取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // The path is returned as is, without checking that the file exists; callers can use
        // isFileOpenAccess for that.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content, such as http, has no local path.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "volume:relative" or "type:rowId", so split[0] picks the
            // branch and split[1] carries the rest.
            String[] split = docId.split(":");
            // Only the primary volume is mapped, to the external storage root; any other volume id
            // (for example a removable card) gives null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // 例："primary:DCIM/a.jpg"
                return split.length > 1 && "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + File.separator + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // 例："image:12" -> content://media/external/images/media/12
                Uri contentUri;
                // Types other than image, video or audio fall back to the generic Files table, so
                // the row id is still looked up.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return queryData(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
            // Documents from any other provider are not resolved.
            return null;
        }
        // A plain content Uri (not a document Uri) is queried directly for its _data column.
        return queryData(context, uri);
    }

    /**
     * 文件存在且能读出来
     */
    public static boolean isFileOpenAccess(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories and missing paths fail here, before any stream is opened.
        if (!file.isFile()) {
            return false;
        }
        // Opening a stream, then closing it right away, shows that the process can really read the
        // file, not only that the file exists.
        try (FileInputStream ignored = new FileInputStream(file)) {
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Reads the first row's _data column for the Uri, or returns null when there is no row or the
     * query fails.
     */
    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // The query may return null or an empty cursor; both fall through to null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // 没有这个条目或没有权限
        }
        return null;
    }
}
