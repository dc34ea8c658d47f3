/*
 * Opens a local SQLite database with a single table, apns, that holds copies of carrier APN rows.
 * ApnManager fills it in backupCurrentApns, then reads and empties it in restoreApns. onCreate
 * builds the table from TABLE_CREATE; onUpgrade drops and rebuilds it, so any stored backup is
 * lost when DATABASE_VERSION changes.
 */
package apn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApnDatabaseHelper extends SQLiteOpenHelper {

    final static String TABLE_APNS = "apns";

    private final static String DATABASE_NAME = "bradator.db";
    private final static int DATABASE_VERSION = 1;
    /**
     * Column names match the provider's carrier columns, so restoreApns can use them as keys
     * directly. The preferred column exists only here and marks the row that was the preferred
     * APN.
     */
    private final static String TABLE_CREATE =
            "CREATE TABLE " + TABLE_APNS + " (" +
                    "preferred NUMERIC, " +
                    "state TEXT, " +
                    "insert_by TEXT, " +
                    "current NUMERIC, " +

                    "name TEXT, " +
                    "numeric NUMERIC, " +
                    "mcc TEXT, " +
                    "mnc TEXT, " +

                    "apn TEXT, " +
                    "user TEXT, " +
                    "server TEXT, " +
                    "password TEXT, " +
                    "proxy TEXT, " +
                    "port NUMERIC, " +

                    "mmsproxy TEXT, " +
                    "mmsport NUMERIC, " +

                    "mmsprotocol TEXT, " +
                    "mmsc TEXT, " +

                    "authtype TEXT, " +
                    "type TEXT, " +
                    "operator TEXT" +
                    ")";

    public ApnDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TABLE_CREATE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // Without IF EXISTS this throws when the table is missing; the catch only logs it, so
            // onCreate below still runs.
            sqLiteDatabase.execSQL("DROP TABLE " + TABLE_APNS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onCreate(sqLiteDatabase);
    }

}
