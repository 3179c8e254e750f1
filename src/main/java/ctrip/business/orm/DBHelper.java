package ctrip.business.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's database files by name. One helper is kept per file name; the tables come with
 * the database files themselves, so creating or upgrading adds nothing.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final Map<String, DBHelper> HELPERS = new HashMap<String, DBHelper>();

    private final String dbName;

    private DBHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
        this.dbName = dbName;
    }

    /** Returns the helper of the database file dbName, creating it on first use. */
    public static synchronized DBHelper getInstant(Context context, String dbName) {
        DBHelper helper = HELPERS.get(dbName);
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    /** The writable database, used for transactions. */
    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
        synchronized (DBHelper.class) {
            if (HELPERS.get(dbName) == this) {
                HELPERS.remove(dbName);
            }
        }
    }
}
