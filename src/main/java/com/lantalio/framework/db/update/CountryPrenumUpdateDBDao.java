/*
 * Rewrites the calling-code table from one server reply: it deletes the old rows, inserts each
 * usable entry and saves the version. The transaction means readers never see a table that is half
 * cleared or half filled.
 */
package com.lantalio.framework.db.update;

import android.database.sqlite.SQLiteDatabase;

import com.lantalio.framework.db.FrameworkDatabase;
import com.lantalio.framework.db.response.CountryPreNum;
import com.lantalio.framework.db.response.CountryPrenumResult;

/**
 * Replaces the country calling-code table with a full list from the server and records its
 * version, in one transaction.
 */
public class CountryPrenumUpdateDBDao {

    private CountryPrenumUpdateDBDao() {
    }

    public static void insertAll(CountryPrenumResult.Data data) {
        // A missing list leaves the table and its version untouched rather than emptying it.
        if (data == null || data.prenums == null) {
            return;
        }
        SQLiteDatabase db = FrameworkDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(FrameworkDatabase.TABLE_COUNTRY, null, null);
            for (CountryPreNum country : data.prenums) {
                if (country != null && country.prenum != null) {
                    FrameworkDatabase.insertCountry(db, country);
                }
            }
            FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_COUNTRY, data.ver);
            // Without this mark, endTransaction rolls back the delete and the inserts, for example
            // when insertCountry throws partway through.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
