/*
 * Popup that lists photo albums from a cursor-backed AlbumsAdapter and reports a tapped album to a
 * listener. The base class provides mContentView and calls the overridden initViews and initEvents
 * hooks. A click moves the adapter's cursor to the tapped row, builds an Album from it and hands
 * it, with the row position, to OnImageDirSelected.
 */
package com.renmera.photoselector.view;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmera.commonui.view.BasePopupWindowForListView;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.AlbumsAdapter;
import com.renmera.photoselector.bean.Album;
import com.renmera.photoselector.bean.ImageFloder;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder> {

    private ListView mListDir;
    private AlbumsAdapter albumsAdapter;

    public interface OnImageDirSelected {
        void selected( Album album, int position);
    }

    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow( int width, int height, View convertView, AlbumsAdapter albumsAdapter) {
        super(convertView, width, height, true);
        this.albumsAdapter = albumsAdapter;

        // The adapter is attached only if initViews has already found the list; a null list here
        // means the adapter is never attached by this constructor.
        if (null != mListDir) {
            mListDir.setAdapter(albumsAdapter);
        }
    }


    @Override
    public void initViews() {
        mListDir = (ListView) mContentView.findViewById(R.id.id_list_dir);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both fields are read at click time, so a listener or adapter set after
                // construction is still used; with either missing, clicks do nothing.
                if (mImageDirSelected != null && albumsAdapter != null) {
                    Cursor cursor = albumsAdapter.getCursor();
                    // The cursor row must match the list position, because Album.valueOf is given
                    // the cursor at whatever row it currently points to.
                    cursor.moveToPosition(position);
                    Album album = Album.valueOf(cursor);
                    mImageDirSelected.selected(album, position);
                }
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {
    }
}
