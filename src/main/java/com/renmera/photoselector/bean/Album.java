/*
 * Value object for one album row: id, name, cover uri string and item count, read from the cursor
 * AlbumCollection builds. The column names here match that cursor, and the id -1 marks its first,
 * all-media row.
 */
package com.renmera.photoselector.bean;

import android.content.Context;
import android.database.Cursor;

/**
 * 一个相册（媒体库里的一个 bucket），或“全部”这一项
 */
public class Album {

    /** “全部”相册的 id */
    public static final String ALBUM_ID_ALL = "-1";

    /**
     * These four names must stay equal to the columns AlbumCollection writes, or valueOf throws on
     * lookup.
     */
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COVER = "cover_uri";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String displayName;
    private final String coverUri;
    private final long count;

    public Album(String id, String displayName, String coverUri, long count) {
        this.id = id;
        this.displayName = displayName;
        this.coverUri = coverUri;
        this.count = count;
    }

    /** 读 AlbumCollection 给出的相册游标的当前行 */
    public static Album valueOf(Cursor cursor) {
        // Reads the row the cursor is on; the caller positions it first.
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COVER)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public boolean isAll() {
        // Compares strings, so only the exact "-1" id counts.
        return ALBUM_ID_ALL.equals(id);
    }

    /** 相册名；没有名字的相册叫“其他” */
    public String getDisplayName(Context context) {
        return displayName == null || displayName.isEmpty() ? "其他" : displayName;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public long getCount() {
        return count;
    }
}
