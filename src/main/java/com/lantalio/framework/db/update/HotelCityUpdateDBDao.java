/*
 * Unlike the full-list updaters, this one changes only the cities named in the patches. Rows that
 * no patch mentions stay in the hotel-city table, so the result depends on the table already
 * matching the previous version.
 */
package com.lantalio.framework.db.update;

import android.database.sqlite.SQLiteDatabase;

import com.lantalio.framework.db.FrameworkDatabase;
import com.lantalio.framework.db.response.HotelCitysUpdateResult;

import java.util.List;

/**
 * Applies the server's changes to the hotel-city table ("delete" removes a city, other changes
 * add or replace it) and records the new version, in one transaction.
 */
public class HotelCityUpdateDBDao {

    private static final HotelCityUpdateDBDao INSTANCE = new HotelCityUpdateDBDao();

    private HotelCityUpdateDBDao() {
    }

    public static HotelCityUpdateDBDao getInstance() {
        return INSTANCE;
    }

    /**
     * Patches run in list order, so a delete followed by an add of the same cityCode leaves the
     * city present. ver is stored even when the list is empty.
     */
    public void batchDealUpdateData(List<HotelCitysUpdateResult.Patch> patches, int ver) {
        if (patches == null) {
            return;
        }
        SQLiteDatabase db = FrameworkDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (HotelCitysUpdateResult.Patch patch : patches) {
                // A patch without a cityCode has no row to target and is skipped.
                if (patch == null || patch.cityCode == null) {
                    continue;
                }
                // The comparison is case-sensitive, so an op of "DELETE" or null takes the
                // add-or-replace branch.
                if ("delete".equals(patch.op)) {
                    // Deleting a code that is not in the table changes nothing and does not fail.
                    db.delete(FrameworkDatabase.TABLE_HOTEL_CITY, "cityCode = ?", new String[]{patch.cityCode});
                } else {
                    FrameworkDatabase.putCity(db, FrameworkDatabase.TABLE_HOTEL_CITY, patch.cityCode, patch.cityName);
                }
            }
            // The version is written in the same transaction, so it never moves ahead of the
            // patches that were applied.
            FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOTEL_CITY, ver);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
