package com.lantalio.framework.db.response;

import com.lantalio.cock.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of p_updateHolidays: the holidays (date and name) and the version of the list.
 */
public class HolidaysResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int ver;
        public List<Holiday> holidays;
    }

    public static class Holiday implements Serializable {
        private static final long serialVersionUID = 1L;
        /** yyyy-MM-dd */
        public String date;
        public String name;
    }
}
