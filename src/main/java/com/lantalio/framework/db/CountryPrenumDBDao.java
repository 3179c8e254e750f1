package com.lantalio.framework.db;

/**
 * Reads the country calling-code table of {@link FrameworkDatabase}.
 */
public class CountryPrenumDBDao {

    private CountryPrenumDBDao() {
    }

    /** Version of the calling codes held; 0 before the first update. */
    public static int getTableVersion() {
        return FrameworkDatabase.getInstance().getTableVersion(FrameworkDatabase.TABLE_COUNTRY);
    }
}
