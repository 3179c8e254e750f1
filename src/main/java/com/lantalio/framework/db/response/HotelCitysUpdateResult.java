package com.lantalio.framework.db.response;

import com.lantalio.cock.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of h_updateHotelCity: the changes (patches) that bring the hotel-city table to version
 * {@code ver}.
 */
public class HotelCitysUpdateResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int ver;
        public List<Patch> patches;
    }

    /** One change: "delete" removes the city, anything else adds or replaces it. */
    public static class Patch implements Serializable {
        private static final long serialVersionUID = 1L;
        public String op;
        public String cityCode;
        public String cityName;
    }
}
