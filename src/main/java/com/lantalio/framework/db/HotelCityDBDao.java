package com.lantalio.framework.db;

/**
 * Reads the hotel cities table of {@link FrameworkDatabase}.
 */
public class HotelCityDBDao {

    private static final HotelCityDBDao INSTANCE = new HotelCityDBDao();

    private HotelCityDBDao() {
    }

    public static HotelCityDBDao getInstance() {
        return INSTANCE;
    }

    /** Version of the hotel cities held; 0 before the first update. */
    public int getTableVersion() {
        return FrameworkDatabase.getInstance().getTableVersion(FrameworkDatabase.TABLE_HOTEL_CITY);
    }
}
