// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.district;

/** Receives district search results. */
public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}
