/*
 * Stand-in for the phone's APN store, the system's carriers provider (authority "telephony"),
 * which Robolectric does not hold. It keeps the APNs in SQLite with the columns that ApnManager
 * reads and writes. The start and the tests register it with Robolectric.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class CarriersProvider extends ContentProvider {

    /** The cursors that query gave out, so that a test can see that the app closed them. */
    public static final List<Cursor> cursors = new ArrayList<Cursor>();

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so its APNs only last as long as this provider object,
        // unlike the system's provider, which keeps them in storage.
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
                + " mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT,"
                + " mmsproxy TEXT, mmsport TEXT, mmsprotocol TEXT, mmsc TEXT, authtype TEXT, type TEXT,"
                + " current INTEGER, insert_by TEXT, operator TEXT, state TEXT)");
        database.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
        return true;
    }

    private static boolean isPreferred(Uri uri) {
        return "preferapn".equals(uri.getLastPathSegment());
    }

    /** preferapn gives the preferred row of carriers, within the selection. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isPreferred(uri))
            selection = "_id = (SELECT apn_id FROM preferapn)" + (selection == null ? "" : " AND (" + selection + ")");
        Cursor cursor = database.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow("carriers", null, values));
    }

    /** preferapn takes the preferred row's id as apn_id. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isPreferred(uri))
            return database.update("carriers", values, selection, selectionArgs);
        database.delete("preferapn", null, null);
        database.insert("preferapn", null, values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete("carriers", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the system's carriers provider answers with a MIME type.
        return null;
    }
}
