/*
 * Its Data feeds HotCitysUpdateDBDao.insertAll, which stores ver as the hot-city table version and
 * writes one row per City with a non-null cityCode.
 */
package com.lantalio.framework.db.response;

import com.lantalio.cock.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of p_updateHotCity: the full list of hot cities and its version.
 */
public class HotCitysResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int ver;
        /**
         * If this list is null, the whole update is skipped and the old rows and version stay.
         */
        public List<City> cities;
    }

    public static class City implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cityCode;
        public String cityName;
    }
}
