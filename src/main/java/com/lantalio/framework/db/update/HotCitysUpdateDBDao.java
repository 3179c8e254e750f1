/*
 * Rewrites the hot-city table from a full server list: it clears the table, adds each city by code
 * and name through FrameworkDatabase.putCity and stores the version. All steps share one
 * transaction, so a failure keeps the previous table and version together.
 */
package com.lantalio.framework.db.update;

import android.database.sqlite.SQLiteDatabase;

import com.lantalio.framework.db.FrameworkDatabase;
import com.lantalio.framework.db.response.HotCitysResult;

/**
 * Replaces the hot-city table with a full list from the server and records its version, in one
 * transaction.
 */
public class HotCitysUpdateDBDao {

    private static final HotCitysUpdateDBDao INSTANCE = new HotCitysUpdateDBDao();

    private HotCitysUpdateDBDao() {
    }

    public static HotCitysUpdateDBDao getInstance() {
        return INSTANCE;
    }

    public void insertAll(HotCitysResult.Data data) {
        // Null data or a null list leaves everything as it was; an empty list clears the table and
        // still moves the version.
        if (data == null || data.cities == null) {
            return;
        }
        SQLiteDatabase db = FrameworkDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(FrameworkDatabase.TABLE_HOT_CITY, null, null);
            for (HotCitysResult.City city : data.cities) {
                // Cities without a code are skipped, while a null name is passed on unchanged.
                if (city != null && city.cityCode != null) {
                    FrameworkDatabase.putCity(db, FrameworkDatabase.TABLE_HOT_CITY, city.cityCode, city.cityName);
                }
            }
            FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOT_CITY, data.ver);
            // Marks the delete, inserts and version write for commit together in endTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
