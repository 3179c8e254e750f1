/*
 * Rewrites the holidays table from one server reply inside a single transaction: it clears the
 * table, inserts each dated holiday and stores the version. The shared instance from getInstance
 * keeps no fields, so the work depends only on the data passed in.
 */
package com.lantalio.framework.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.framework.db.FrameworkDatabase;
import com.lantalio.framework.db.response.HolidaysResult;

/**
 * Replaces the holidays table with a full list from the server and records its version, in one
 * transaction.
 */
public class HolidaysUpdateDBDao {

    private static final HolidaysUpdateDBDao INSTANCE = new HolidaysUpdateDBDao();

    private HolidaysUpdateDBDao() {
    }

    public static HolidaysUpdateDBDao getInstance() {
        return INSTANCE;
    }

    public void insertAll(HolidaysResult.Data data) {
        // A null reply or list keeps the old rows and version; an empty list, by contrast, empties
        // the table.
        if (data == null || data.holidays == null) {
            return;
        }
        SQLiteDatabase db = FrameworkDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(FrameworkDatabase.TABLE_HOLIDAYS, null, null);
            for (HolidaysResult.Holiday holiday : data.holidays) {
                // Holidays without a date are dropped; a null name is still written.
                if (holiday == null || holiday.date == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("date", holiday.date);
                values.put("name", holiday.name);
                // CONFLICT_REPLACE makes a row that hits a table constraint replace the earlier
                // row instead of failing the whole transaction, so the later entry in the list
                // wins.
                db.insertWithOnConflict(FrameworkDatabase.TABLE_HOLIDAYS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOLIDAYS, data.ver);
            // Only after this mark does endTransaction commit; any exception above rolls the table
            // back to its previous rows and version.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
