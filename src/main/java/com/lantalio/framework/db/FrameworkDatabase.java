/*
 * Owns the single SQLiteOpenHelper for the framework's local tables, created lazily from the
 * application context with double-checked locking. onCreate builds every table and seeds the
 * country row. onUpgrade drops them all and rebuilds, so cached data is discarded and versions
 * return to 0. The static writers take a SQLiteDatabase from the caller rather than opening one,
 * and each replaces any row whose primary key clashes.
 */
package com.lantalio.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.db.response.CountryPreNum;

/**
 * The framework's local database ("framework.db"): the public tables the server keeps up to date
 * (country calling codes, holidays, hotel cities, hot cities) and the version of each table's data
 * (table_version; 0 for a table never updated). The country table starts with the default entry.
 */
public class FrameworkDatabase extends SQLiteOpenHelper {

    static final String DB_NAME = "framework.db";
    static final int DB_VERSION = 1;

    public static final String TABLE_VERSION = "table_version";
    public static final String TABLE_COUNTRY = "country_prenum";
    public static final String TABLE_HOLIDAYS = "holidays";
    public static final String TABLE_HOTEL_CITY = "hotel_city";
    public static final String TABLE_HOT_CITY = "hot_city";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile FrameworkDatabase instance;

    private FrameworkDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static FrameworkDatabase getInstance() {
        // Only the first callers take the lock; later ones return the cached helper directly.
        if (instance == null) {
            synchronized (FrameworkDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new FrameworkDatabase(QApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // table_version holds one row per table name; a table with no row reads as version 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VERSION + " (name TEXT PRIMARY KEY, version INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COUNTRY
                + " (cname TEXT, ename TEXT, pinyin TEXT, prenum TEXT PRIMARY KEY, ishot INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOLIDAYS + " (date TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOTEL_CITY + " (cityCode TEXT PRIMARY KEY, cityName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOT_CITY + " (cityCode TEXT PRIMARY KEY, cityName TEXT)");
        // The seed row gets no table_version entry, so the country table still reads as version 0
        // and a later update is not skipped.
        insertCountry(db, CountryPreNum.getDefault());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table, table_version included, is dropped, so the rebuild also resets all versions
        // to 0.
        for (String table : new String[]{TABLE_VERSION, TABLE_COUNTRY, TABLE_HOLIDAYS, TABLE_HOTEL_CITY, TABLE_HOT_CITY}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** Version of the data in {@code table}; 0 when it was never updated. */
    public int getTableVersion(String table) {
        // try-with-resources closes the cursor even when the read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_VERSION, new String[]{"version"},
                "name = ?", new String[]{table}, null, null, null)) {
            // Example: after setTableVersion(db, "holidays", 3) this returns 3 for "holidays" and
            // 0 for a table never set.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Records the version of the data now in {@code table}. */
    public static void setTableVersion(SQLiteDatabase db, String table, int version) {
        ContentValues values = new ContentValues();
        values.put("name", table);
        values.put("version", version);
        // CONFLICT_REPLACE on the name key overwrites the previous version instead of failing on a
        // second update.
        db.insertWithOnConflict(TABLE_VERSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertCountry(SQLiteDatabase db, CountryPreNum country) {
        ContentValues values = new ContentValues();
        values.put("cname", country.cname);
        values.put("ename", country.ename);
        values.put("pinyin", country.pinyin);
        values.put("prenum", country.prenum);
        // SQLite has no boolean column type, so ishot is stored as 1 or 0.
        values.put("ishot", country.ishot ? 1 : 0);
        // prenum is the primary key, so inserting the same code again replaces the row; a server
        // entry for 86 overwrites the seeded China row.
        db.insertWithOnConflict(TABLE_COUNTRY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Inserts or replaces one city row of {@code table}. */
    public static void putCity(SQLiteDatabase db, String table, String cityCode, String cityName) {
        ContentValues values = new ContentValues();
        values.put("cityCode", cityCode);
        values.put("cityName", cityName);
        // Works on any table with cityCode and cityName columns, here hotel_city and hot_city; a
        // repeated cityCode replaces its row.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
