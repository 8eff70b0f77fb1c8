// Stand-in for Android's media provider (the phone's gallery, authority "media"), which Robolectric
// doesn't have: the start registers it, and tests that need a gallery register it themselves.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The phone's media library: authority "media" over an SQLite table with MediaStore's
 * columns. content://media/external/file lists rows (selection and order as given); a uri ending
 * in an id (images/media/7, video/media/7) is that row; opening one reads (or writes) its _data
 * file; the thumbnails tables are empty. An insert (an app saving to the album) adds an image row over a new file, listed in saved.
 */
public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;
    /** The files of the rows that inserts added, in order. */
    public final List<File> saved = new java.util.ArrayList<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, media_type INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** Writes a PNG of one colour to file and adds it to the album bucket; returns its row id. */
    public long addImage(File file, int color, String bucket, long dateAdded) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return addImage(file, bitmap, bucket, dateAdded);
    }

    /** Writes the bitmap as a PNG to file and adds it to the album bucket; returns its row id. */
    public long addImage(File file, Bitmap bitmap, String bucket, long dateAdded) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(file, "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, bucket, dateAdded, 0);
    }

    public long add(File file, String mimeType, int mediaType, String bucket, long dateAdded, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("mime_type", mimeType);
        v.put("_size", file.length());
        v.put("duration", durationMs);
        v.put("date_added", dateAdded);
        v.put("media_type", mediaType);
        v.put("bucket_id", String.valueOf(bucket.hashCode()));
        v.put("bucket_display_name", bucket);
        return db.insert("files", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        if (segments.contains("thumbnails")) { // no thumbnails stored: a reader makes its own from the picture
            return new android.database.MatrixCursor(projection == null ? new String[]{"_data"} : projection);
        }
        if (last.matches("\\d+")) {
            return db.query("files", projection, "_id=?", new String[]{last}, null, null, null);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(getContext().getExternalFilesDir("Album"), "album" + saved.size() + ".jpg");
        saved.add(file);
        long id = add(file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Album", System.currentTimeMillis() / 1000, 0);
        return Uri.parse("content://media/external/images/media/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
