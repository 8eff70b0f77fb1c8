// Stand-in for Android's calendar provider (authority "com.android.calendar"), which Robolectric
// doesn't have: the start registers it, so the events the app adds land in the phone's calendar.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's calendar: content://com.android.calendar/calendars, /events and /reminders, each an
 * SQLite table with CalendarContract's columns; a query reads its table, an insert adds a row and
 * answers its uri (an event is printed as the calendar shows it).
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_access_level INTEGER,"
                + " ownerAccount TEXT, sync_events INTEGER, calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " calendar_id INTEGER, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        long id = db.insert(table, null, values);
        if (id < 0) return null;
        if (table.equals("events")) {
            System.out.println("  (the phone's calendar) " + values.getAsString("title") + ", "
                    + new java.util.Date(values.getAsLong("dtstart")) + " to " + new java.util.Date(values.getAsLong("dtend")));
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
