// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Result of a district search: centre and boundary lines. */
public class DistrictResult extends SearchResult {
    public LatLng centerPt;
    public int cityCode;
    public String cityName;
    private List<List<LatLng>> polylines;

    public DistrictResult(ERRORNO error) {
        super(error);
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
