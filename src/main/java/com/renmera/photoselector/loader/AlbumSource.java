/*
 * Queries the MediaStore Files table for images, videos or both, optionally limited to one album
 * bucket, through an androidx CursorLoader on the activity's LoaderManager. startLoad or
 * restartLoader first writes the selection and its arguments into shared fields and then starts
 * loader 0. onCreateLoader reads those fields to build the query, and onLoadFinished passes the
 * cursor, newest first, to the listener. onDestory tears the loader down.
 */
package com.renmera.photoselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class AlbumSource implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ALL = 0;
    /**
     * The Files table holds every media kind together, so each selection filters by media_type,
     * and each one also requires _size>0 to skip empty entries.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,//id
            MediaStore.MediaColumns.DATE_ADDED,//创建时间
            MediaStore.MediaColumns.DISPLAY_NAME,//显示名字
            MediaStore.MediaColumns.MIME_TYPE,//类型
            MediaStore.MediaColumns.SIZE,//大小
            MediaStore.MediaColumns.DURATION//时间总长
    };

    /**
     * Its placeholders are filled in this order by getSelectionAlbumArgs: image type, video type,
     * then album id.
     */
    private static final String SELECTION_ALBUM = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
            + " bucket_id=?" + " AND _size>0";
    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
            + " bucket_id=?" + " AND _size>0";

    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String albumId) {
        return new String[]{String.valueOf(mediaType), albumId};
    }

    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                albumId,
        };
    }



    private ImgsLoadListener imgsLoadListener;

    private static final String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +" AND _size>0";
    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +" AND _size>0";
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };
    private static final String BUCKET_ORDER_BY = "date_added DESC";
    /**
     * Held weakly so the loader callbacks do not keep a finished activity alive; each callback
     * checks it before use.
     */
    private WeakReference<AppCompatActivity> activityWeakReference;
    private LoaderManager mLoaderManager;
    /**
     * loaderStart writes these just before it starts the loader, and onCreateLoader reads them, so
     * they must be set first; they are not passed through the args Bundle.
     */
    private String[] selectionArgs;
    private String selection;
    public AlbumSource(AppCompatActivity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }


    /**
     * An empty id means no album filter, so all matching media on external storage is loaded.
     */
    public void startLoad(int SOURCE,ImgsLoadListener imgsLoadListener){
        startLoad(SOURCE, imgsLoadListener,"");
    }

    /**
     * Use this to change the source or the album. initLoader reuses an existing loader 0 along
     * with its old query, while restartLoader drops it and queries again with the new selection.
     */
    public void restartLoader(int SOURCE, ImgsLoadListener imgsLoadListener, String id){
        loaderStart(SOURCE, imgsLoadListener, id,true);
    }

    public void startLoad(int SOURCE, ImgsLoadListener imgsLoadListener, String id) {
        loaderStart(SOURCE, imgsLoadListener, id,false);
    }

    private void loaderStart(int SOURCE, ImgsLoadListener imgsLoadListener, String id, boolean isRestart){
        if (activityWeakReference==null||activityWeakReference.get()==null){
            throw new RuntimeException(getClass().getName()+" must init first");
        }
        // Example: SOURCE VIDEO with id "42" gives media_type=? AND bucket_id=? AND _size>0 with
        // args {"3","42"}. Any SOURCE other than IMG or VIDEO, including ALL, takes the mixed
        // image-and-video branch.
        if (TextUtils.isEmpty(id)){
            //说明是  所有的
            if (SOURCE ==IMG){
                selection=SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs=getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            }else if (SOURCE ==VIDEO){
                selection=SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs=getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }else {
                selection=SELECTION_ALL;
                selectionArgs=SELECTION_ALL_ARGS;
            }
        } else {
            /*
            说明是 相册
            判断应该传入的条件
             */
            if (SOURCE ==IMG){
                selection=SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs=getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,id);
            }else if (SOURCE ==VIDEO){
                selection=SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs=getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,id);
            }else {
                selection=SELECTION_ALBUM;
                selectionArgs=getSelectionAlbumArgs(id);
            }
        }
        this.imgsLoadListener = imgsLoadListener;
        // The activity's LoaderManager ties the loader to that activity's lifecycle.
        mLoaderManager = (activityWeakReference.get()).getSupportLoaderManager();
        if (isRestart){
            mLoaderManager.restartLoader(LOADER_ALL, null,this);
        }else {
            mLoaderManager.initLoader(LOADER_ALL, null,this);
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = activityWeakReference.get();
        // No loader is created once the activity has been collected.
        if (context == null) {
            return null;
        }
        return new CursorLoader(context, QUERY_URI, PROJECTION, selection,
                selectionArgs, BUCKET_ORDER_BY);
    }

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = activityWeakReference.get();
        if (context == null) {
            return;
        }
        // The cursor stays owned by the CursorLoader, which closes it when it is replaced or
        // reset, so the listener must not close it. A null cursor is not passed on.
        if (data!=null) {
            imgsLoadListener.onLoadFinished(data);
        }
    }
    /**
     * 加载来源：图片、视频、全部
     */
    public static final int IMG=0;
    public static final int VIDEO=1;
    public static final int ALL=2;
    /**
     * Source-retained IntDef that lets lint check an int holds IMG, VIDEO or ALL.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {IMG, VIDEO, ALL})
    public @interface SOURECE {
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public interface ImgsLoadListener{
        void onLoadFinished(Cursor data);
    }

    /**
     * Destroys loader 0, which closes its cursor, and drops the listener; loading again needs
     * startLoad with a new listener.
     */
    public void onDestory() {
        if (mLoaderManager!=null){
            mLoaderManager.destroyLoader(LOADER_ALL);
        }
        if(imgsLoadListener!=null){
            imgsLoadListener=null;
        }
    }
}
