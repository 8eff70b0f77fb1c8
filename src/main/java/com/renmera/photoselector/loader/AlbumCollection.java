/*
 * Loads the album list through a LoaderManager and hands the resulting cursor to AlbumCallbacks.
 * onCreate must run before loadAlbums, which starts or reuses the loader; onDestroy tears it down
 * and drops the callbacks. The inner AlbumLoader queries the media store newest-first, groups rows
 * by bucket in memory, and returns a MatrixCursor headed by an all-media row. The selection index
 * is only stored here for the caller.
 */
package com.renmera.photoselector.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.renmera.photoselector.bean.Album;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加载相册列表（媒体库按 bucket 分组）：第一行是“全部”，之后每个相册一行，
 * 列为 _id（行号）和 Album 的 bucket_id、bucket_display_name、cover_uri、count。相册按最新的媒体排序，封面是相册里最新的一个
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;

    /**
     * Weak so a loader outliving the activity does not keep it alive; onCreateLoader may then get
     * a null context.
     */
    private WeakReference<FragmentActivity> mActivity;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private int mSourceMode = AlbumSource.IMG;
    private int mCurrentSelection;

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    /**
     * @param sourceMode AlbumSource.IMG、VIDEO 或 ALL
     */
    public void onCreate(FragmentActivity activity, int sourceMode, AlbumCallbacks callbacks) {
        mActivity = new WeakReference<>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mSourceMode = sourceMode;
        mCallbacks = callbacks;
    }

    /**
     * Does nothing before onCreate; initLoader reuses an existing loader with the same id and
     * delivers its data again.
     */
    public void loadAlbums() {
        if (mLoaderManager != null) {
            mLoaderManager.initLoader(LOADER_ID, null, this);
        }
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        // Nulling the callbacks turns any late onLoadFinished or onLoaderReset into a no-op.
        mCallbacks = null;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mActivity == null ? null : mActivity.get();
        return new AlbumLoader(context, mSourceMode);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mCallbacks != null && data != null) {
            mCallbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumReset();
        }
    }

    /** 查媒体库后在内存里按 bucket 归并成相册游标 */
    private static class AlbumLoader extends CursorLoader {

        /** _id first: the album list (a CursorAdapter) needs it */
        private static final String[] COLUMNS = {"_id", Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COVER, Album.COLUMN_COUNT};
        /**
         * Order matters: loadInBackground reads _id, media_type, bucket_id and bucket_display_name
         * by index 0 to 3.
         */
        private static final String[] PROJECTION = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                "bucket_id",
                "bucket_display_name",
        };

        private final int sourceMode;

        AlbumLoader(Context context, int sourceMode) {
            // Newest first, so the first row met for each bucket becomes its cover and fixes the
            // bucket's place in the list.
            super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection(sourceMode),
                    selectionArgs(sourceMode), "date_added DESC");
            this.sourceMode = sourceMode;
        }

        private static String selection(int sourceMode) {
            // One placeholder for a single type, two for both; selectionArgs branches the same way
            // so the counts match, and _size>0 drops empty files.
            if (sourceMode == AlbumSource.IMG || sourceMode == AlbumSource.VIDEO) {
                return MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND _size>0";
            }
            return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND _size>0";
        }

        private static String[] selectionArgs(int sourceMode) {
            String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            if (sourceMode == AlbumSource.IMG) {
                return new String[]{image};
            }
            if (sourceMode == AlbumSource.VIDEO) {
                return new String[]{video};
            }
            return new String[]{image, video};
        }

        @Override
        public Cursor loadInBackground() {
            Map<String, Object[]> albums = new LinkedHashMap<>();
            String allCover = null;
            long total = 0;
            // try-with-resources closes the raw query cursor on every path; only the MatrixCursor
            // built below is returned.
            try (Cursor media = super.loadInBackground()) {
                while (media != null && media.moveToNext()) {
                    long id = media.getLong(0);
                    // Video rows get a video-table uri, everything else an images-table uri.
                    Uri base = media.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String cover = ContentUris.withAppendedId(base, id).toString();
                    String bucketId = media.getString(2);
                    Object[] row = albums.get(bucketId);
                    if (row == null) {
                        // New bucket: its row id is the map size before insertion plus one, giving
                        // 1, 2, 3 in first-seen order, and its count starts at 1. A null bucket id
                        // is a valid key, so such media are grouped together.
                        albums.put(bucketId, new Object[]{albums.size() + 1, bucketId, media.getString(3), cover, 1L});
                    } else {
                        row[4] = (Long) row[4] + 1;
                    }
                    if (allCover == null) {
                        allCover = cover;
                    }
                    total++;
                }
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // The all row takes id 0 and the overall newest cover. Example, newest first: A in X,
            // B in Y, C in X gives all (cover A, 3), X (id 1, cover A, 2), Y (id 2, cover B, 1).
            // With no media only this row remains, with a null cover and 0.
            cursor.addRow(new Object[]{0, Album.ALBUM_ID_ALL, allName(sourceMode), allCover, total});
            for (Object[] row : albums.values()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        private static String allName(int sourceMode) {
            if (sourceMode == AlbumSource.IMG) {
                return "所有图片";
            }
            if (sourceMode == AlbumSource.VIDEO) {
                return "所有视频";
            }
            // Label for the combined mode, also returned for any other mode value.
            return "所有图片/视频";
        }
    }
}
