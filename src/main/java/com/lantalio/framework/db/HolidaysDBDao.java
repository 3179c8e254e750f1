package com.lantalio.framework.db;

/**
 * Reads the holidays table of {@link FrameworkDatabase}.
 */
public class HolidaysDBDao {

    private static final HolidaysDBDao INSTANCE = new HolidaysDBDao();

    private HolidaysDBDao() {
    }

    public static HolidaysDBDao getInstance() {
        return INSTANCE;
    }

    /** Version of the holidays held; 0 before the first update. */
    public int getTableVersion() {
        return FrameworkDatabase.getInstance().getTableVersion(FrameworkDatabase.TABLE_HOLIDAYS);
    }
}
