/*
 * Describes one media row by id, MIME type, size and duration, and derives its content uri from
 * the type. valueOf reads the current cursor row; getVideoThumbnail extracts an early frame to a
 * JPEG file and registers it with FileIdManager to obtain a file id.
 */
package com.renmera.photoselector.bean;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renmera.photoselector.util.FileIdManager;
import com.renmera.sdk.common.utils.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 媒体库里的一张图片或一段视频（AlbumSource 查询结果的一行）
 */
public class Item {

    public final long id;
    public final String mimeType;
    /** 媒体库中的 uri：图片在 images 表，视频在 video 表 */
    public final Uri uri;
    /** 字节数 */
    public final long size;
    /** 视频时长，毫秒；图片为 0 */
    public final long duration;

    private Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        // mimeType is assigned above first because isImage and isVideo read it; other types fall
        // back to the generic files table. Example: id 42 with video/mp4 gives the video content
        // uri ending in /42.
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    /** 读游标当前行（需要 _id、mime_type、_size、duration 列） */
    public static Item valueOf(Cursor cursor) {
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the query left that
        // column out.
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * 取视频第一帧存成 JPEG（应用的临时目录），返回这张图的文件 id；取不到帧时返回 ""
     */
    public String getVideoThumbnail(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 with OPTION_CLOSEST_SYNC returns the key frame nearest the start, which need
            // not be the very first frame.
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return "";
            }
            // Named by media id, so repeated calls for the same item overwrite one file in the
            // temp directory.
            File thumb = new File(AppFileUtils.getTempPathFile(), "thumb_" + id + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            String fileId = FileIdManager.INSTANCE.generateFileIdAndPut(thumb.getPath(), true);
            return fileId == null ? "" : fileId;
        } catch (Exception e) {
            return "";
        } finally {
            try {
                // Release runs on every path, and an error from it is swallowed so it cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
