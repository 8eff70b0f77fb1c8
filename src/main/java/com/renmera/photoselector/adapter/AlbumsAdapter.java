/*
 * Binds each row of the album cursor to a list item showing name, media count and cover.
 * Album.valueOf reads the row the adapter has positioned, so the cursor must carry the album
 * columns.
 */
package com.renmera.photoselector.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.photoselector.R;
import com.renmera.photoselector.bean.Album;

/**
 * 相册列表（选相册的弹窗）：封面、相册名、数量，数据是 AlbumCollection 给出的相册游标
 */
public class AlbumsAdapter extends CursorAdapter {

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.photoselect_item_album, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.getDisplayName(context));
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(album.getCount()));
        ImageView cover = view.findViewById(R.id.album_cover);
        // Clears the recycled view's old cover first, so an album with no cover, or one still
        // loading, never shows another album's picture.
        cover.setImageDrawable(null);
        if (album.getCoverUri() != null) {
            SimpleImgLoadUtil.loadImg(cover, album.getCoverUri());
        }
    }
}
