package com.lantalio.framework.db;

/**
 * Reads the hot cities table of {@link FrameworkDatabase}.
 */
public class HotCitysDBDao {

    private static final HotCitysDBDao INSTANCE = new HotCitysDBDao();

    private HotCitysDBDao() {
    }

    public static HotCitysDBDao getInstance() {
        return INSTANCE;
    }

    /** Version of the hot cities held; 0 before the first update. */
    public int getTableVersion() {
        return FrameworkDatabase.getInstance().getTableVersion(FrameworkDatabase.TABLE_HOT_CITY);
    }
}
