// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.district;

/** Parameters of a district search. */
public class DistrictSearchOption {
    public String mCityName;
    public String mDistrictName;

    public DistrictSearchOption cityName(String cityName) {
        mCityName = cityName;
        return this;
    }

    public DistrictSearchOption districtName(String districtName) {
        mDistrictName = districtName;
        return this;
    }
}
