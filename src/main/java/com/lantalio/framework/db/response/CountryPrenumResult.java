package com.lantalio.framework.db.response;

import com.lantalio.cock.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of p_prenumList: the full list of country calling codes and its version.
 */
public class CountryPrenumResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int ver;
        public List<CountryPreNum> prenums;
    }
}
